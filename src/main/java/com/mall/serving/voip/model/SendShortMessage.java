package com.mall.serving.voip.model;

/** A sent short message whose state was pulled (only named by CallBackForMessageService). */
public class SendShortMessage {
}
