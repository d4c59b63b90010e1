/*
 * Holds a paged list of text templates. Each TextModItem is a resource made of ordered text clips,
 * and each clip is either editable or fixed. Callers copy an item with the copy constructor, let
 * the user edit its editable clips, and then call hasModifiedText to compare the edited item with
 * the original. getTextListStr and getEditAbleList build display text and the editable subset from
 * the same clip list.
 */
package com.iflytek.http.protocol.querykxtexttemplate;

import com.iflytek.http.protocol.BasePageResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QueryKxTemplateResult extends BasePageResult
{

	/**
	 * Starts as an empty list. It becomes null only if null is passed to setTextModList.
	 */
	private List<TextModItem> mTextModList;

	public QueryKxTemplateResult()
	{
		super();
		mTextModList = new ArrayList<TextModItem>();
	}

	public List<TextModItem> getTextModList()
	{
		return mTextModList;
	}

	public int getTextModListSize()
	{
		return mTextModList.size();
	}

	public void setTextModList(List<TextModItem> textModList)
	{
		mTextModList = textModList;
	}

	public void addTextMod(TextModItem mod)
	{
		// When the list is null, the add is silently dropped instead of throwing.
		if (null != mTextModList)
		{
			mTextModList.add(mod);
		}
	}
	
	public void addTextModList(List<TextModItem> list)
	{
		if (null != mTextModList)
		{
			// Passing a null list while mTextModList is non-null makes addAll throw
			// NullPointerException.
			mTextModList.addAll(list);
		}
	}
	
	public static class TextClip implements Serializable
	{
		/**
		 * Type codes that are compared against mType. Any other value counts as not editable.
		 */
		public static final String UNEDIT = "2";
		
		public static final String EDITABLE = "1";

		private String mId;

		private String mText;

		private String mType;

		public TextClip()
		{
		}
		
		/**
		 * Copies all three fields. Strings are immutable, so editing the copy through its setters
		 * leaves the original unchanged.
		 */
		public TextClip(TextClip other)
		{
			mId = other.mId;
			mText = other.mText;
			mType = other.mType;
		}

		public String getId()
		{
			return mId;
		}

		public void setId(String mId)
		{
			this.mId = mId;
		}

		public String getText()
		{
			return mText;
		}

		public void setText(String mText)
		{
			this.mText = mText;
		}

		public String getType()
		{
			return mType;
		}

		public void setType(String mType)
		{
			this.mType = mType;
		}

		/**
		 * The comparison ignores case, while hasModifiedText compares types with exact equals.
		 */
		public boolean isEditAble()
		{
			return EDITABLE.equalsIgnoreCase(this.mType);
		}
	}

	public static class TextModItem implements Serializable
	{
		private String mResId;

		private String mResName;

		private String mAudioUrl;

		private String mNumMax;

		private List<TextClip> mTextClipList = new ArrayList<TextClip>();

		public TextModItem()
		{
		}
		
		/**
		 * Each clip is copied into a new TextClip, so editing a clip's text in the copy leaves
		 * org's clips unchanged. org's clip list must not be null.
		 */
		public TextModItem(TextModItem org)
		{
			mResId = org.mResId;
			mResName = org.mResName;
			mNumMax = org.mNumMax;
			mAudioUrl = org.mAudioUrl;
			List<TextClip> textClips = org.getTextClipList();
			int size = textClips.size();
			for (int i = 0; i < size; i++)
			{
				TextClip textClip = new TextClip(textClips.get(i));
				mTextClipList.add(textClip);
			}
		}
		
		/**
		 * Clips are compared by index, and only pairs where both sides have type exactly "1" are
		 * compared. For example, if both items have the same id and the clips [fixed "Hi",
		 * editable "Tom"] and [fixed "Hi", editable "Ann"], index 1 differs and the method returns
		 * true. Differences in fixed clips are ignored.
		 */
		public boolean hasModifiedText(TextModItem mod)
		{
			List<TextClip> otherClips = mod.getTextClipList();
			List<TextClip> myClips = mTextClipList;
			// a different resource id or clip count counts as modified
			if (null == mResId 
					|| !mResId.equalsIgnoreCase(mod.mResId)
					|| otherClips.size() != myClips.size())
			{
				return true;
			}

			int size = otherClips.size();
			for (int i = 0; i < size; i++)
			{
				TextClip otherClip = otherClips.get(i);
				TextClip myClip = myClips.get(i);
				if (TextClip.EDITABLE.equals(otherClip.getType()) 
						&& TextClip.EDITABLE.equals(myClip.getType()))
				{
					String otherText = otherClip.getText();
					String myText = myClip.getText();
					// A null text on this side counts as a change, but a null text on the other
					// side is caught only by equals returning false.
					if (null == myText || !myText.equals(otherText))
					{
						return true;
					}
				}
			}
			
			return false;
		}
		
		
		public String getResId()
		{
			return mResId;
		}

		public void setResId(String mResId)
		{
			this.mResId = mResId;
		}

		public String getResName()
		{
			return mResName;
		}

		public void setResName(String mResName)
		{
			this.mResName = mResName;
		}

		public String getNumMax()
		{
			return mNumMax;
		}

		public void setNumMax(String mNumMax)
		{
			this.mNumMax = mNumMax;
		}

		public String getAudioUrl()
		{
			return mAudioUrl;
		}

		public void setAudioUrl(String mAudioUrl)
		{
			this.mAudioUrl = mAudioUrl;
		}

		public List<TextClip> getTextClipList()
		{
			return mTextClipList;
		}

		public void setTextClipList(List<TextClip> textClipList)
		{
			mTextClipList = textClipList;
		}

		public void addTextClip(TextClip clip)
		{
			mTextClipList.add(clip);
		}

		/**
		 * Joins the clip texts, separating adjacent editable clips with a space.
		 * 
		 * @return the joined text, or null if there are no clips
		 */
		public String getTextListStr()
		{
			String result = null;
			if (null != mTextClipList && mTextClipList.size() > 0)
			{
				StringBuilder builder = new StringBuilder();
				for (int i = 0; i < mTextClipList.size(); i++)
				{

					final TextClip current = mTextClipList.get(i);
					// previous is read straight from the list, so it can be a null clip. Such a
					// clip gets no separator because of the null check. For example, the clips
					// editable "a", editable "b", fixed "c" give "a bc".
					final TextClip previous = (i >= 1) ? mTextClipList.get(i - 1) : null;
					// Null clips and clips with null text are skipped, but they still count as
					// previous for the next clip.
					if (null != current && null != current.getText())
					{
						if (null != previous 
								&& current.isEditAble() 
								&& previous.isEditAble())
						{
							// An editable clip whose text is null still triggers the space before
							// the next editable clip.
							builder.append(" ");
						}
						builder.append(current.getText());
					}
				}

				result = builder.toString();
			}

			return result;
		}

		/**
		 * Returns the editable clips that have text.
		 * 
		 * @return the editable clips, or null if there are no clips
		 */
	    public List<TextClip> getEditAbleList()
	    {
	        List<TextClip> editAbleList = null;
	        if(null != mTextClipList && mTextClipList.size() > 0)
	        {
	            // If clips exist but none qualify, the method returns an empty list rather than
	            // null.
	            editAbleList = new ArrayList<TextClip>();
	            for (TextClip textClip : mTextClipList)
	            {
	                if (null != textClip && null != textClip.getText()
	                        && textClip.isEditAble())
	                {
	                    editAbleList.add(textClip);
	                }
	            }
	        }

	        return editAbleList;
	    }

	}
}
