/*
 * Plain mutable holder for one selectable comment entry: its key, display label, two image
 * resource ids, and an enabled flag that defaults to true.
 */
package com.iflytek.ui.comment;

public final class CommentItem2
{
    public String key;
    public String label;
    public int selectedImageRes;
    public int normalImageRes;
    
    public boolean enabled = true;
    
    public CommentItem2(String key, String label, int selectedImageRes, int normalImageRes)
    {
        this.key = key;
        this.label = label;
        this.selectedImageRes = selectedImageRes;
        this.normalImageRes = normalImageRes;
    }
}
