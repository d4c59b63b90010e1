/*
 * Joins a script's clips into one text. Text clips give their text and every other clip gives its
 * name in square brackets, with nothing placed between parts.
 */
package com.iflytek.control;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.iflytek.http.protocol.scriptlistv2.ScriptItemV2;

import java.util.List;

/**
 * 作品内容：把脚本的片段依次排成一段文字（文字片段显示其文字，录音、音频片段显示其名称），
 * 没有片段时显示作品描述。
 */
public class ScriptContentView extends TextView {

    public ScriptContentView(Context context) {
        super(context);
    }

    public ScriptContentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScriptContentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScriptList(List<ScriptItemV2> clips, String desc) {
        StringBuilder sb = new StringBuilder();
        // Null lists and null entries are skipped; clips whose text or name is null or empty add
        // nothing.
        if (clips != null) {
            for (ScriptItemV2 item : clips) {
                if (item == null) {
                    continue;
                }
                String part;
                if (item.getItemType() == ScriptItemV2.TYPE_TEXT) {
                    part = item.getItemText();
                } else {
                    part = item.getItemName();
                    if (part != null && part.length() > 0) {
                        part = "[" + part + "]";
                    }
                }
                if (part != null && part.length() > 0) {
                    sb.append(part);
                }
            }
        }
        // The description is used only when no clip added anything; with neither, the view shows
        // an empty string.
        if (sb.length() == 0 && desc != null) {
            sb.append(desc);
        }
        setText(sb.toString());
    }
}
