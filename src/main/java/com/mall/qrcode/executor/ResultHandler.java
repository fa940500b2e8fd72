/*
 * Wraps a ZXing ParsedResult so callers get its display text without carriage returns, and its
 * result type passed straight through.
 */
package com.mall.qrcode.executor;

import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;

public class ResultHandler {
    
    private ParsedResult result;
    
    public ResultHandler(ParsedResult result){
        this.result=result;
    }

    public CharSequence getDisplayContents(){
        String contents=result.getDisplayResult();
        // Only "\r" is removed, so "\r\n" line breaks become "\n".
        contents = contents.replace("\r", "");
        return contents;
    }
    
    public final ParsedResultType getType(){
        return result.getType();
    }
    
}
