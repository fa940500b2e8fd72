package com.mall.view;

/** Editing the user's details: NewInfoFrame does that job. */
public class UpdateUserFrame extends NewInfoFrame {
}
