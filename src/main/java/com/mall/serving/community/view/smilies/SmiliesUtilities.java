/*
 * Loads smiley definitions from a text file into a list of drawable ids and names, then derives a
 * name-to-id map and a regex that matches any name. faceReplace turns one smiley into an image
 * span for input. replace scans any text and lays image spans over every known name it finds. One
 * lazily created instance is shared, and the map and pattern are both built from the list in the
 * constructor.
 */
package com.mall.serving.community.view.smilies;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import com.mall.view.App;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**表情集合工具*/
public class SmiliesUtilities {
    private static SmiliesUtilities utilities;

    private List<SmiliesInfo> list = new ArrayList<SmiliesInfo>();
    private HashMap<String, Integer> mSmileyToRes;
    /**正则表达式*/
    private Pattern mPattern;

    public SmiliesUtilities(){
        // Order matters: the list must be parsed before the map and pattern are built, since both
        // read it.
        getFileText( App.getContext());

        mSmileyToRes = buildSmileyToRes();
        mPattern = buildPattern();

    }

    public static SmiliesUtilities getInstance(){
        if (utilities == null) {
            utilities = new SmiliesUtilities();
        }
        return utilities;
    }

    public void getFileText(Context ctx) {
        List<String> list = FileUtils.getEmojiFile(ctx);
        ParseData(list,ctx);
    }

    /**
     * Each line is split on commas. The first field minus its extension is looked up as a drawable
     * name in the app package, and the second field becomes the smiley name; e.g. "a.png,[a]"
     * gives resource a and name [a]. Lines whose drawable is not found (id 0) are skipped.
     */
    private void ParseData(List<String> data,Context ctx) {
        if(data == null){
            return;
        }
        if (list != null && list.size() > 0) {
            list.clear();
        }
        // The try surrounds the whole loop, so a line without a comma or a dot ends parsing there
        // and keeps only the entries added before it.
        try {
            for (String str : data) {
                String[] text = str.split(",");
                String fileName = text[0].substring(0, text[0]
                        .lastIndexOf("."));
                int rId = ctx.getResources().getIdentifier(fileName, "drawable",
                        ctx.getPackageName());
                if (rId != 0) {
                    SmiliesInfo emojEentry = new SmiliesInfo();
                    emojEentry.setImgId(rId);
                    emojEentry.setImgName(text[1]);
                    list.add(emojEentry);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**重置为空的表情列表*/
    public List<SmiliesInfo> buildListData(){
            // Only the list is replaced; mSmileyToRes and mPattern keep the entries built in the
            // constructor.
            list = new ArrayList<>();
        return list;
    }

    /** 获取表情集合
     * @return
     */
    public List<SmiliesInfo> getSmiliesList(){
        return list;
    }

    /**将表情转换成SpannableString字符
     */
    public SpannableString faceReplace(int faceId, String faceName) {
        Drawable drawable = null;
        ImageSpan imageSpan = null;
        SpannableString spannableString = null;
        try {
            // The drawable is drawn at 40% of its intrinsic size, e.g. 100x100 becomes 40x40. The
            // span covers the whole name, so the text stays the name while the image shows.
            // Returns null if either caught exception is raised.
            drawable = App.getContext().getResources().getDrawable(faceId);
            drawable.setBounds(0, 0,  (int) (drawable.getIntrinsicWidth() * 0.4f),
                    (int) (drawable.getIntrinsicHeight() * 0.4f));
            imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            spannableString = new SpannableString(faceName);
            spannableString.setSpan(imageSpan, 0, faceName.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return spannableString;
    }

    /**返回由表情名字构成的正则表达式*/
    private  Pattern buildPattern() {
        List<SmiliesInfo> emoRegexs = list;
        // Each name is quoted so regex characters in it match literally; names a and b give
        // (\Qa\E|\Qb\E).
        StringBuilder patternString = new StringBuilder(emoRegexs.size() * 3);

        patternString.append('(');
        for (int i=0;i<emoRegexs.size();i++) {
            SmiliesInfo info = emoRegexs.get(i);
            patternString.append(Pattern.quote(info.getImgName()));
            patternString.append('|');
        }
        // Swaps the trailing '|' for the closing parenthesis; an empty list yields a pattern that never matches.
        if (emoRegexs.isEmpty()) {
            patternString.append("?!)");
        } else {
            patternString.replace(patternString.length() - 1, patternString.length(), ")");
        }
        return Pattern.compile(patternString.toString());
    }

    public  CharSequence replace(CharSequence text) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);

        Matcher matcher = mPattern.matcher(text);
        // Each match's text is a key of mSmileyToRes because both come from the same list. At any
        // position, the first listed name that matches wins over later ones.
        while (matcher.find()) {
            int resId = mSmileyToRes.get(matcher.group());
            Drawable drawable = App.getContext().getResources().getDrawable(resId);
            drawable.setBounds(0, 0,  (int) (drawable.getIntrinsicWidth() * 0.4f),
                    (int) (drawable.getIntrinsicHeight() * 0.4f));
            ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
            builder.setSpan(imageSpan, matcher.start(), matcher.end(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // The text is unchanged; only spans are added over the matched ranges.
        return builder;
    }

    /*往HashMap中存入表情名字与id*/
    private HashMap<String, Integer> buildSmileyToRes() {
        List<SmiliesInfo> emoRegexs = list;
        // A duplicate name keeps the id of its last entry.
        HashMap<String, Integer> smileyToRes = new HashMap<String, Integer>(emoRegexs.size());
        for (int i=0;i<emoRegexs.size();i++) {
            SmiliesInfo info = emoRegexs.get(i);
            smileyToRes.put(info.getImgName(), info.getImgId());
        }
        return smileyToRes;
    }

}
