/*
 * Runs the detail screen of one ring-show act: a header with a banner image and a description, a
 * "hot" page and a "new" page in a ViewPager, each a pull-to-refresh list, and a release button.
 * onAsyncAction starts loadActData, whose LoadActRunnable reads the cached act result and sends
 * message 1503; handleOtherUIMessage then shows that data, rebuilds the list headers and calls
 * requestAct for fresh data. Every network answer comes back through onVolleyResponse, keyed by
 * request type: 281 and 295 are read as act results, 275 as a first ranking page and -1 as an
 * appended page. For 275 and -1 the shared field currentTabType picks the page to update, so
 * onPageSelected cancels those two request types before asking for more. The header follows list
 * scrolling through placeholder list headers plus a vertical offset on contentContainer.
 */
package com.iflytek.ui.ringshow;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.ViewPager;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.iflytek.cache.CacheForEverHelper;
import com.iflytek.control.WaitDialog;
import com.iflytek.control.dialog.ActDescPopup;
import com.iflytek.control.dialog.ActDescPopupTask;
import com.iflytek.control.dialog.ActDescUrlSpan;
import com.iflytek.http.HttpRequestManager;
import com.iflytek.http.protocol.BaseResult;
import com.iflytek.http.protocol.RequestSender;
import com.iflytek.http.protocol.VolleyResponseListener;
import com.iflytek.http.protocol.ringshow.request.Q_RingShow_Act_Req;
import com.iflytek.http.protocol.ringshow.request.RingShowRankingRequest;
import com.iflytek.http.protocol.ringshow.request.RingShowAct;
import com.iflytek.http.protocol.ringshow.request.RingShowItem;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Act_Result;
import com.iflytek.http.protocol.ringshow.response.Q_RingShow_Ranking_Result;
import com.iflytek.http.releaseringshow.RingShowBroadcasts;
import com.iflytek.http.releaseringshow.RingShowReleaseItem;
import com.iflytek.ringdiyclient.R;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.RequestStat;
import com.iflytek.ui.AnimationActivity;
import com.iflytek.ui.AppSession;
import com.iflytek.ui.KuRingCordovaActivity;
import com.iflytek.ui.KuRingManagerService;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.MyPagerAdapter;
import com.iflytek.ui.helper.StatisticsHelper;
import com.iflytek.ui.viewentity.BaseViewEntity;
import com.iflytek.utility.DateUtil;
import com.iflytek.utility.DensityUtil;
import com.iflytek.utility.ImageLoader;
import com.iflytek.utility.ScreenSize;
import com.iflytek.utility.ScreenUtil;
import com.iflytek.utility.StringUtils;
import com.iflytek.utility.TimeUtils;
import com.iflytek.utility.TouchableMovementMethod;
import com.iflytek.utility.TouchableSpan;

import java.util.ArrayList;

/**
 * Registers itself as the listener for the pager, clicks, list scrolling, both lists' refresh
 * events, Volley responses and RingShowAdapter item clicks. All of these callbacks therefore read
 * and write the same fields below.
 */
public class RingShowActDetailViewEntity1 extends BaseViewEntity implements ViewPager.OnPageChangeListener, View.OnClickListener, AbsListView.OnScrollListener, com.handmark.pulltorefresh.library.o<ListView>, VolleyResponseListener, RingShowClickListener
{

  /**
   * Computed once when the class loads. setHeaderOffset uses it to choose between posting a
   * HeaderOffsetRunnable and calling setTranslationY directly.
   */
  public static final boolean isOlderThanApi11 = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
  View contentContainer;
  /**
   * Paging state and items of the second page ("4"). It is filled from the cache key
   * key_ringshow_actnewres_<act id>, replaced by a successful 275 answer for "4" and extended by
   * merge on load-more.
   */
  Q_RingShow_Ranking_Result newResult;
  private View releaseButton;
  private int headerImageHeight;
  private TextView descText;
  private SimpleDraweeView bgImage;
  private RingShowAdapter hotAdapter;
  RingShowAdapter newAdapter;
  private View backButton;
  private View emptyView;
  private ViewStub emptyStub;
  private TextView emptyText;
  private LayoutInflater inflater;
  private View headerView;
  /**
   * These three heights are set only in resetHeaders and stay 0 until it runs. showHotError and
   * showNewError test headerTotalHeight <= 0 to detect that case. negativeHeaderHeight is the
   * furthest up contentContainer may be shifted.
   */
  private int headerHeight;
  private int headerTotalHeight;
  private int negativeHeaderHeight;
  private int tabHeight;
  private View hotTab;
  private TextView hotTabText;
  private View hotIndicator;
  private View newTab;
  private TextView newTabText;
  private View newIndicator;
  private ProgressBar loadingBar;
  private ViewPager viewPager;
  private PullToRefreshListView hotList;
  private View hotErrorView;
  private ViewStub hotErrorStub;
  private TextView hotErrorText;
  private PullToRefreshListView newList;
  private View newErrorView;
  private ViewStub newErrorStub;
  private TextView newErrorText;
  /**
   * Page size held as a constant; the requests in this class do not pass it.
   */
  private final int pageSize = 5;
  private View newHeaderPlaceholder;
  private View hotHeaderPlaceholder;
  /**
   * Holds "3" for the hot page or "4" for the new page. requestRanking and loadMoreRanking set it
   * when they send. onVolleyResponse and onTimeout read it when the answer or timeout arrives to
   * choose which page a 275 or -1 result belongs to.
   */
  private String currentTabType;
  private RefreshReceiver refreshReceiver;
  /**
   * Makes bindActInfo send its view statistic at most once per entity, on the first call that has
   * a non-empty act name.
   */
  private boolean statSent = false;
  private ActDescPopup descPopup;
  private boolean loadedOnce = false;
  /**
   * The first onResume follows the load that onAsyncAction already started, so it is skipped.
   * Later resumes reload only while actResult is still null.
   */
  private boolean skipFirstResume = true;

  /**
   * Item the user has just released, built in onActivityResult for request code 10. A fresh copy
   * from copyPendingItem is put at the top of the new list each time that list is reloaded, until
   * clearPendingItem or a 275 timeout on "4" sets this field to null.
   */
  RingShowItem pendingItem;
  /**
   * Item whose detail screen was opened with request code 11. The result of that screen either
   * removes this object from the current list or updates its flowers.
   */
  private RingShowItem clickedItem;
  String actId;
  /**
   * Last act result, from the cache or from the server. It is null until something loads, and
   * onResume and every error path check that. Its mRingShowList feeds the hot list on messages
   * 1506 and 1508.
   */
  Q_RingShow_Act_Result actResult;
  private String actTitle;
  private boolean fromCache;
  RingShowAct act;
  /**
   * Paging state of the hot page. It is copied field by field from actResult, and its list field
   * is the same list object as actResult's, not a copy. A successful 275 answer for "3" replaces
   * it.
   */
  private Q_RingShow_Ranking_Result hotResult;
  private String locPrefix;
  private String fromSource;

  /**
   * Last offset given to setHeaderOffset. onScroll never sets it below negativeHeaderHeight.
   * onPageSelected adds it to the container height to find where the visible tab row ends.
   */
  private int scrollOffset = 0;

  // Entry points used by the helper classes of this screen
  static RingShowItem clearPendingItem(RingShowActDetailViewEntity1 entity)
  {
    // Always returns null after clearing the field.
    entity.pendingItem = null;
    return null;
  }

  static void reloadRanking(RingShowActDetailViewEntity1 entity, String type)
  {
    // Asks again for the first page of the given type, without a wait dialog. requestRanking also
    // sets currentTabType to type.
    entity.requestRanking(type, false);
  }

  static void openLink(RingShowActDetailViewEntity1 entity, String url)
  {
    // Uses entity.act.name as the page title, so act must be non-null when this is called.
    Intent intent = new Intent(entity.mActivity, KuRingCordovaActivity.class);
    intent.putExtra("title", entity.act.name);
    intent.putExtra("link_url", url);
    intent.putExtra("tag_loc", entity.mLoc);
    entity.mActivity.startActivity(intent, R.anim.grow_from_middle, R.anim.shrink_from_big);
  }

  static void showDescription(RingShowActDetailViewEntity1 entity, String desc)
  {
    // showDescPopup may return without showing anything; see its early checks.
    entity.showDescPopup(desc);
  }

  public RingShowActDetailViewEntity1(Context context, Application application, AnimationActivity activity, RingShowAct act, String actId, String actTitle, boolean fromCache, String fromSrc,
                                      String locPrefix)
  {
    // act may be null here. actId is then the fallback id for requests, for the cached-detail key
    // and for the statistics location id set just below.
    super(context, application, activity);
    this.act = act;
    this.actId = actId;
    this.actTitle = actTitle;
    this.fromCache = fromCache;
    this.fromSource = fromSrc;
    this.locPrefix = locPrefix;
    mLocId = actId;
    mLocType = NewStat.LOCTYPE_RINGSHOWACT;
  }

  @Override
  public void onTimeout(WaitDialog dialog, int requestType)
  {
    // Cancels the request with this type before any UI change.
    HttpRequestManager.cancelRequest(Integer.valueOf(requestType));
    switch (requestType)
    {
      default:
        break;
      // Timeout of a first ranking page. If the page already has items, only a toast is shown.
      // Otherwise the page's error view appears, and tapping it retries through onClick.
      case 275:
      {
        if ("3".equals(currentTabType))
        {
          if (hotResult != null && hotResult.size() > 0)
          {
            toast(R.string.msc_http_timeout_error_retry);
          }
          else
          {
            showHotError(true, mContext.getString(R.string.state_error_click_to_retry));
          }
        }
        else if ("4".equals(currentTabType))
        {
          // A "4" timeout also drops the pending released item, so later reloads no longer put a
          // copy of it at the top.
          pendingItem = null;
          if (newResult != null && newResult.size() > 0)
          {
            toast(R.string.msc_http_timeout_error_retry);
          }
          else
          {
            showNewError(true, mContext.getString(R.string.state_error_click_to_retry));
          }
        }
        break;
      }

      // Both types are treated as act requests. The full-screen empty state is used only when
      // nothing is shown yet, meaning no items and no act.
      case 281:
      case 295:
      {
        loadingBar.setVisibility(View.GONE);
        if (actResult != null && (actResult.size() > 0 || actResult.mAct != null))
        {
          toast(R.string.msc_http_timeout_error_retry);
        }
        else
        {
          showHotEmptyState(true, mContext.getString(R.string.state_error_click_to_retry));
        }
        break;
      }
      // -1 is the type that loadMoreRanking forces on every load-more request.
      case -1:
      {
        if ("3".equals(currentTabType))
        {
          hotList.j();
          toast(R.string.msc_http_timeout_error_retry);
        }
        else if ("4".equals(currentTabType))
        {
          newList.j();
          toast(R.string.msc_http_timeout_error_retry);
        }
        break;
      }
    }
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    // The dialog carries the request type it was opened for in requestId, and that is the request
    // cancelled.
    HttpRequestManager.cancelRequest(Integer.valueOf(((WaitDialog) dialog).requestId));
  }

  @Override
  protected View createView()
  {
    // Inflates with the application context, not the activity.
    inflater = LayoutInflater.from(MyApplication.getInstance());
    View view = inflater.inflate(R.layout.view_top_list_main, null);
    backButton = view.findViewById(R.id.title_back_btn);
    backButton.setOnClickListener(this);
    emptyStub = (ViewStub)view.findViewById(R.id.stub_empty);
    contentContainer = view.findViewById(R.id.content_container);
    headerView = view.findViewById(R.id.header_container);
    bgImage = (SimpleDraweeView)view.findViewById(R.id.banner_img);
    bgImage.setOnClickListener(this);
    ScreenSize screenSize = MyApplication.getInstance().screenSize;
    // Banner height keeps a 150:360 ratio to the screen width; the multiply comes before the
    // integer divide. Example: width 1080 gives 1080*150/360 = 450 px.
    headerImageHeight = (screenSize.width * 150 / 360);

    FrameLayout.LayoutParams bgParams = (FrameLayout.LayoutParams)bgImage.getLayoutParams();
    bgParams.height = headerImageHeight;
    bgParams.width = screenSize.width;
    descText = ((TextView)view.findViewById(R.id.banner_txt));
    descText.setOnClickListener(this);
    loadingBar = ((ProgressBar)view.findViewById(R.id.load_progress));
    hotTab = view.findViewById(R.id.tab_hot);
    hotTabText = ((TextView)view.findViewById(R.id.hot_tab_item_txt));
    newTab = view.findViewById(R.id.tab_hew);
    newTabText = ((TextView)view.findViewById(R.id.new_tab_item_txt));
    hotIndicator = view.findViewById(R.id.hot_tab_bar);
    newIndicator = view.findViewById(R.id.new_tab_bar);
    // Only two tabs are used, matching the two pages added below.
    view.findViewById(R.id.tab_game).setVisibility(View.GONE);

    hotTab.setOnClickListener(this);
    hotTabText.setOnClickListener(this);
    newTab.setOnClickListener(this);
    newTabText.setOnClickListener(this);
    viewPager = ((ViewPager)view.findViewById(R.id.viewpager));
    releaseButton = view.findViewById(R.id.release_btn);
    releaseButton.setOnClickListener(this);

    tabHeight = mContext.getResources().getDimensionPixelSize(R.dimen.tab_view_height);
    ArrayList<View> listViews = new ArrayList<View>();
    View hotPage = inflater.inflate(R.layout.view_top_list_sub, null);
    hotList = ((PullToRefreshListView)hotPage.findViewById(R.id.main_listview));
    hotErrorStub = (ViewStub)hotPage.findViewById(R.id.stub_empty);
    View newPage = inflater.inflate(R.layout.view_top_list_sub, null);
    newList = ((PullToRefreshListView)newPage.findViewById(R.id.main_listview));
    newErrorStub = (ViewStub)newPage.findViewById(R.id.stub_empty);

    hotList.setOnScrollListener(this);
    newList.setOnScrollListener(this);
    hotList.setOnRefreshListener(this);
    newList.setOnRefreshListener(this);
    hotList.q();
    newList.q();

    listViews.add(hotPage);
    listViews.add(newPage);
    MyPagerAdapter pagerAdapter = new MyPagerAdapter(listViews);
    viewPager.setAdapter(pagerAdapter);
    viewPager.setOnPageChangeListener(this);

    // A limit of 2 keeps both list pages attached. Their header placeholders and scroll positions
    // then survive switching tabs.
    this.viewPager.setOffscreenPageLimit(listViews.size());
    // Sets the tab colors and indicators for page 0 before any page change occurs.
    this.updateTabs(0);

    // An act handed in by the caller is shown at once. Passing false leaves the release button as
    // the layout has it until server or cache data arrives.
    if (act != null)
    {
      bindActInfo(act, false);
      loadBgImage(act);
    }

    // Registered once per entity and unregistered in onDestroy. The null check stops a second
    // registration if createView runs again.
    if (this.refreshReceiver == null)
    {
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction(RingShowBroadcasts.actionSuccess);
      intentFilter.addAction(RingShowBroadcasts.actionFailed);
      intentFilter.addAction("rm_ringshow_uuid");
      this.refreshReceiver = new RefreshReceiver(this, (byte)0);
      this.mActivity.registerReceiver(this.refreshReceiver, intentFilter);
    }
    return view;
  }

  @Override
  protected void onAsyncAction()
  {
    loadActData();
  }

  @Override
  public void onDestroy()
  {
    super.onDestroy();

    if (this.refreshReceiver != null)
    {
      this.mActivity.unregisterReceiver(this.refreshReceiver);
      // Cleared so that a second onDestroy does not unregister the same receiver twice.
      this.refreshReceiver = null;
    }
  }

  private void loadBgImage(RingShowAct act)
  {
    // Does nothing when act is null or has no background image URL.
    if ((act != null) && (StringUtils.isNotEmpty(act.bgimg)))
      ImageLoader.loadImage(bgImage, this.act.bgimg);
  }

  @Override
  public void onClickRingShow(RingShowItem item, int position)
  {
    // Opens detail for server items and for local items whose mReleaseStatus is 2. Other local
    // items ignore the tap.
    if (item != null && (!item.mIsLoc || (item.mIsLoc && item.mReleaseStatus == 2)))
    {
      clickedItem = item;
      String loc = mLoc;
      // Appends the label of the current tab to the statistics location, for example mLoc + "|" +
      // the hot label on page 0.
      if (viewPager.getCurrentItem() == 0)
      {
        loc = loc + "|" + "最热";
      }
      else if (viewPager.getCurrentItem() == 1)
      {
        loc = loc + "|" + "最新";
      }
      Intent intent = new Intent(this.mActivity, RingshowDetailActivity.class);
      intent.putExtra("ringshow_id", item.id);
      intent.putExtra("ringshow_item", item);
      intent.putExtra("actid", act != null ? act.id : actId);
      // Page 0 sends "2" and every other page sends "3".
      intent.putExtra("fromtype", viewPager.getCurrentItem() == 0 ? "2" : "3");
      intent.putExtra("tag_loc", loc);
      // Request code 11 brings the result back to the deletion and flowers branch of
      // onActivityResult.
      mActivity.startActivityForResult(intent, 11, R.anim.grow_from_middle, R.anim.shrink_from_big);
    }
  }

  @Override
  public void onClickRingShowRetry(RingShowItem item)
  {
    if (item != null)
    {
      // copyPendingItem puts new objects into the list, so the tapped item and pendingItem are
      // separate objects. Both are reset to status 0 so that the adapter and any later copy agree.
      if (this.pendingItem != null)
        this.pendingItem.mReleaseStatus = 0;
      item.mReleaseStatus = 0;
      if (this.newAdapter != null)
        this.newAdapter.notifyDataSetChanged();
      // The service is given only the item id; the list is redrawn before the retry starts.
      KuRingManagerService.retryRelease(this.mContext, item.id);
    }
  }

  @TargetApi(16)
  private void bindActInfo(RingShowAct act, boolean showButton)
  {
    if (act != null)
    {
      // mLoc, the statistics location, becomes the caller's prefix plus the act name. Most
      // statistics calls in this class build on it.
      mLoc = (locPrefix + "|" + act.name);
      mLocName = act.name;
      if (!statSent && StringUtils.isNotEmpty(act.name))
      {
        analyseUserOptStat(mLoc, act.name, NewStat.OBJTYPE_RINGSHOWACT, "1", 0, null);
        statSent = true;
      }
    }
    if ((act != null) && (StringUtils.isNotEmpty(act.desc)))
    {
      // Plain text with the HTML tags removed, used only to measure its width.
      String shortStr = Html.fromHtml(act.desc).toString();
      Paint paint = descText.getPaint();
      // Available line width is the screen width minus padding on both sides minus 10 px. Example:
      // 1080 with 39 px padding gives 1080 - 78 - 10 = 992.
      int totalWidth = ScreenUtil.getScreenWidth(mActivity) - mActivity.getResources().getDimensionPixelSize(R.dimen.common_padding13) * 2 - 10;
      float strWidth = paint.measureText(shortStr);
      // The full HTML is shown when the text would fit in five lines of that width, or when the
      // width comes out as 0 or less. Example: with 992 px the limit is 4960 px of measured text.
      if (totalWidth <= 0 || strWidth < totalWidth * 5)
      {
        descText.setText(Html.fromHtml(act.desc));
        descText.setMovementMethod(LinkMovementMethod.getInstance());
        descText.setOnClickListener(null);

        CharSequence text = descText.getText();
        if (text instanceof Spannable)
        {
          int end = text.length();
          Spannable sp = (Spannable) descText.getText();
          URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
          SpannableStringBuilder style = new SpannableStringBuilder(text);
          style.clearSpans();// should clear old spans
          for (URLSpan url : urls)
          {
            // Each URLSpan is replaced at the same range by a DescUrlClickListener, so link taps
            // go through this entity rather than the default URL handling.
            DescUrlClickListener myURLSpan = new DescUrlClickListener(this, url.getURL());
            style.setSpan(myURLSpan, sp.getSpanStart(url),
                    sp.getSpanEnd(url),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
          descText.setText(style);
        }
      }
      else
      {
        // Drops one character at a time until the text plus the expand suffix fits in five lines.
        // It stops at one character, so very narrow widths cannot loop forever.
        float toAppendWidth = paint.measureText("...展开");
        while (strWidth >= totalWidth * 5 - toAppendWidth)
        {
          if (shortStr.length() <= 1)
            break;
          shortStr = shortStr.substring(0, shortStr.length() - 1);
          strWidth = paint.measureText(shortStr);
        }
        String text = shortStr + "...展开";
        new SpannableString(text);
        // Start of the expand word after the three dots. Example: a 100-character shortStr gives
        // posOfExpand 103 and end 105, so only the last two characters are colored, resized and
        // tappable.
        int posOfExpand = shortStr.length() + ("...".length());
        int end = text.length();
        ExpandDescClickListener callback = new ExpandDescClickListener(this, act);
        SpannableString sp = new SpannableString(text);
        int color = mActivity.getResources().getColor(R.color.common_d1d1d1);
        sp.setSpan(new ForegroundColorSpan(color), posOfExpand, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(15, true), posOfExpand, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        // Tap span over the expand word with both colors transparent, so touching it gives no
        // visible highlight.
        sp.setSpan(new TouchableSpan(callback, descText, "#00000000", "#00000000"),
                posOfExpand, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        descText.setClickable(true);
        descText.setMovementMethod(new TouchableMovementMethod());
        // A tap elsewhere on the shortened text also reaches onClick, which opens the full
        // description popup.
        descText.setOnClickListener(this);
        this.descText.setText(sp);
      }

      this.descText.setVisibility(View.VISIBLE);
    }
    else
    {
      this.descText.setVisibility(View.GONE);
    }

    if (showButton)
    {
      // Hidden only when mIsJoin is exactly "0"; a missing or other value shows the button.
      if ((act != null) && ("0".equals(act.mIsJoin)))
        this.releaseButton.setVisibility(View.GONE);
      else
        this.releaseButton.setVisibility(View.VISIBLE);
    }
  }

  private void showDescPopup(String desc)
  {
    // Returns without a popup when i() is true on either list.
    if (this.hotList.i() || this.newList.i())
      return;
    if (this.descPopup != null)
    {
      ActDescPopup current = this.descPopup;
      // Does not open a second popup while the current one is showing.
      if (current.popupWindow != null ? current.popupWindow.isShowing() : false)
        return;
    }
    this.descPopup = null;
    int[] arrayOfInt = new int[2];
    this.descText.getLocationInWindow(arrayOfInt);
    // Passes the space from the top of the description to the bottom of the screen. Example:
    // screen height 1920 with the text at window y 400 gives 1520.
    this.descPopup = new ActDescPopup(this.mActivity, this.act.name, desc, MyApplication.getInstance().screenSize.height - arrayOfInt[1], this.mLoc);
    ActDescPopup popup = this.descPopup;
    // Builds the window and its content only when the popup has no window yet.
    if (popup.popupWindow == null)
    {
      View popupView = LayoutInflater.from(MyApplication.getInstance()).inflate(R.layout.popup_act_desc, null);
      int width = MyApplication.getInstance().screenSize.width;
      // A popupHeight of 0 or less falls back to WRAP_CONTENT; otherwise the window uses that
      // fixed height.
      popup.popupWindow = new PopupWindow(popupView, width, popup.popupHeight <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : popup.popupHeight);
      popup.popupWindow.setBackgroundDrawable(popup.context.getResources().getDrawable(R.drawable.popup_act_desc_bg));
      popup.popupWindow.setFocusable(true);
      popup.popupWindow.setTouchable(true);
      // Focusable and not outside-touchable, so a tap outside the window does not pass through to
      // the screen.
      popup.popupWindow.setOutsideTouchable(false);
      popup.contentText = (TextView) popupView.findViewById(R.id.banner_txt);
      popup.closeView = popupView.findViewById(R.id.popup_close);
      popup.closeView.setOnClickListener(popup);
      popup.contentText.setText(Html.fromHtml(popup.desc));
      popup.contentText.setMovementMethod(LinkMovementMethod.getInstance());

      CharSequence text = popup.contentText.getText();
      if (text instanceof Spannable)
      {
        int end = text.length();
        Spannable sp = (Spannable) popup.contentText.getText();
        URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);
        SpannableStringBuilder style = new SpannableStringBuilder(text);
        style.clearSpans();
        for (int index = 0; index < urls.length; index++)
        {
          URLSpan url = urls[index];
          if (url != null)
          {
            // Same link rewrap as in bindActInfo, but with ActDescUrlSpan bound to the popup.
            ActDescUrlSpan urlSpan = new ActDescUrlSpan(popup, url.getURL());
            // the last link of the description is flagged separately
            if (index == urls.length - 1)
              ActDescUrlSpan.markLast(urlSpan);
            style.setSpan(urlSpan, sp.getSpanStart(url), sp.getSpanEnd(url), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
          }
        }
        popup.contentText.setText(style);
      }
      new Handler().postDelayed(new ActDescPopupTask(popup), 500L);
    }
    // Places the popup at the left edge, with its top at the description's window y.
    popup.popupWindow.showAtLocation(this.descText, Gravity.LEFT | Gravity.TOP, 0, arrayOfInt[1]);

    analyseUserOptStat(this.mLoc, "活动描述", "", "33", 0, null);
  }

  private void loadActData()
  {

    // If the cache executor does not accept the task, it runs at once on the calling thread;
    // message 1503 is still delivered through mUIHandler.
    Runnable runnable = new LoadActRunnable(this);
    if (!CacheForEverHelper.postTask(runnable))
      runnable.run();
    this.loadingBar.setVisibility(View.VISIBLE);
  }

  @Override
  protected void handleOtherUIMessage(Message msg)
  {
    switch (msg.what)
    {
      // Cache read finished. Content is shown when the cache holds items or an act. The hot paging
      // fields are then mirrored, as in the 281 response branch.
      case 1503:
      {
        if (this.actResult != null && (actResult.size() > 0 || actResult.mAct != null))
        {
          showHotEmptyState(false, null);
          if (this.actResult.mAct != null)
          {
            this.act = actResult.mAct;
            bindActInfo(act, true);
            loadBgImage(act);
          }
          if (this.actResult.size() > 0)
          {
            this.hotResult = new Q_RingShow_Ranking_Result();
            this.hotResult.setHasMore(actResult.getHasMore());
            this.hotResult.setTotal(actResult.getTotal());
            this.hotResult.setPageCount(actResult.getPageCount());
            this.hotResult.setPageIndex(actResult.getPageIndex());
            this.hotResult.setPageSize(actResult.getPageSize());
            this.hotResult.setPageId(actResult.getPageId());
            this.hotResult.mRingShowList = actResult.mRingShowList;
          }
        }
        // Sent whether or not the cache had data, so 1506 always follows and starts requestAct.
        // resetHeaders, which 1506 calls, reads headerView.getHeight(), which is 0 until the view
        // is laid out.
        mUIHandler.sendEmptyMessageDelayed(1506, 500L);
      }
      break;

      // First visit to the new page. Any cached list is shown at once with a copy of the pending
      // item on top, then page one is requested again with a wait dialog.
      case 1504:
      {
        if (act != null)
        {
          Object cached = CacheForEverHelper.get(String.format("key_ringshow_actnewres_%s", act.id), null);
          newResult = (cached != null && cached instanceof Q_RingShow_Ranking_Result) ? ((Q_RingShow_Ranking_Result) cached) : null;
          if (newResult != null && newResult.size() > 0)
          {
            if (pendingItem != null)
            {
              RingShowItem item = copyPendingItem();
              if (item != null)
                newResult.addRingShow(item, 0);
            }
            showNewList(newResult.mRingShowList);
          }
        }
        showNewError(false, null);
        this.requestRanking("4", true);
      }
      break;
      // Runs after the cached data: placeholders are rebuilt, the hot list is redrawn and its pull
      // mode is set from hasMore. The fromCache flag is then passed as the page-view statistic
      // flag of requestAct.
      case 1506:
      {
        resetHeaders();
        if (actResult != null)
        {
          showHotList(actResult.mRingShowList);
        }
        if (hotResult != null)
        {
          if (hotResult.hasMore())
          {
            hotList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
          }
          else
          {
            hotList.setMode(PullToRefreshBase.Mode.DISABLED);
            hotList.l();
          }
        }
        requestAct(false, fromCache);
      }
      // falls through to 1508
      case 1508:
      {
        // Sent 500 ms after an act response is stored, so the header has its new size when the
        // placeholders are rebuilt.
        resetHeaders();
        if (actResult != null)
        {
          showHotList(actResult.mRingShowList);
        }
        if (hotResult != null)
        {
          if (hotResult.hasMore())
          {
            hotList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
          }
          else
          {
            hotList.setMode(PullToRefreshBase.Mode.DISABLED);
            hotList.l();
          }
        }
      }
      break;
      // Posted by onPullUpToRefresh when loadMoreRanking sends nothing, to call j() on the hot
      // list.
      case 1505:
        hotList.j();
        break;

      case 1507:
        newList.j();
        break;
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();
    // See skipFirstResume. A later resume reloads only if no act result was ever stored.
    if (skipFirstResume)
    {
      skipFirstResume = false;
    }
    else
    {
      if (actResult == null)
      {
        loadActData();
      }
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
  }

  private void updateTabs(int position)
  {
    // Any position other than 0 or 1 changes nothing.
    if (position == 0)
    {
      this.hotTabText.setTextColor(this.mContext.getResources().getColor(R.color.common_d2d2d2));
      this.hotIndicator.setVisibility(View.VISIBLE);
      this.newTabText.setTextColor(this.mContext.getResources().getColor(R.color.common_9a));
      this.newIndicator.setVisibility(View.GONE);
    }
    else if (position == 1)
    {
      this.hotTabText.setTextColor(this.mContext.getResources().getColor(R.color.common_9a));
      this.hotIndicator.setVisibility(View.GONE);
      this.newTabText.setTextColor(this.mContext.getResources().getColor(R.color.common_d2d2d2));
      this.newIndicator.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Removes the old placeholders before adding new ones, so repeated calls do not stack header
   * space. Each placeholder is as tall as the header plus the tab row, so the first real item
   * starts below the overlaid header. Example: header 450 and tabs 120 give 570 px, and
   * negativeHeaderHeight becomes -450, which lets the container slide up until only the tab row
   * shows.
   */
  private void resetHeaders()
  {
    if (hotHeaderPlaceholder != null)
      hotList.getRefreshableView().removeHeaderView(hotHeaderPlaceholder);
    if (newHeaderPlaceholder != null)
      newList.getRefreshableView().removeHeaderView(newHeaderPlaceholder);

    headerHeight = headerView.getHeight();
    headerTotalHeight = headerHeight + tabHeight;

    negativeHeaderHeight = -headerHeight;

    this.hotHeaderPlaceholder = new View(this.mContext);
    this.newHeaderPlaceholder = new View(this.mContext);
    // One LayoutParams object is shared by both placeholders.
    AbsListView.LayoutParams placeholderParams = new AbsListView.LayoutParams(MyApplication.getInstance().screenSize.width, headerTotalHeight);
    this.hotHeaderPlaceholder.setLayoutParams(placeholderParams);
    this.newHeaderPlaceholder.setLayoutParams(placeholderParams);

    this.hotList.getRefreshableView().addHeaderView(this.hotHeaderPlaceholder);
    this.newList.getRefreshableView().addHeaderView(this.newHeaderPlaceholder);

    // Error texts that already exist are moved below the measured header; error views not yet
    // inflated get their margin in showHotError and showNewError.
    if (this.hotErrorText != null)
    {
      FrameLayout.LayoutParams errorParams = (FrameLayout.LayoutParams) this.hotErrorText.getLayoutParams();
      errorParams.setMargins(0, this.headerTotalHeight, 0, 0);
      this.hotErrorText.setLayoutParams(errorParams);
    }

    if (this.newErrorText != null)
    {
      FrameLayout.LayoutParams errorParams = (FrameLayout.LayoutParams) this.newErrorText.getLayoutParams();
      errorParams.setMargins(0, this.headerTotalHeight, 0, 0);
      this.newErrorText.setLayoutParams(errorParams);
    }
  }

  private void showHotList(ArrayList<RingShowItem> dataList)
  {
    // A null or empty list shows the page's empty message instead of the list.
    if (dataList != null && !dataList.isEmpty())
    {
      showHotError(false, null);
      // Reuses the adapter once it exists, so its list view and click listener are set only once.
      if (hotAdapter != null)
        this.hotAdapter.setItems(dataList);
      else
      {
        this.hotAdapter = new RingShowAdapter(this.mContext, this.hotList.getRefreshableView(), dataList, this);
        // Marks the hot adapter as not the new list; the new list's adapter keeps its default.
        this.hotAdapter.isNewList = false;
        this.hotList.setAdapter(this.hotAdapter);
      }
    }
    else
    {
      showHotError(true, mContext.getString(R.string.act_hot_list_empty));
    }
  }

  private void showNewList(ArrayList<RingShowItem> dataList)
  {
    if (dataList != null && !dataList.isEmpty())
    {
      showNewError(false, null);
      if (this.newAdapter != null)
      {
        this.newAdapter.setItems(dataList);
      }
      else
      {
        this.newAdapter = new RingShowAdapter(this.mContext, this.newList.getRefreshableView(), dataList, this);
        this.newList.setAdapter(this.newAdapter);
      }
    }
    else
    {
      showNewError(true, mContext.getString(R.string.act_new_list_empty));
    }
  }

  @Override
  public CharSequence getTitle()
  {
    if (act != null && StringUtils.isNotEmpty(act.name))
    {
      return act.name;
    }
    else if (StringUtils.isNotEmpty(actTitle))
    {
      return actTitle;
    }
    // Title falls back from the act name, to the title passed in, to a fixed default.
    return "活动详情";
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Return from the release screen started by onClick. A local item is built from the released
    // data and marked as unconfirmed with status 0.
    if (requestCode == 10)
    {
      if (data != null)
      {
        RingShowReleaseItem releaseItem = (RingShowReleaseItem) data.getSerializableExtra("ringshow");
        if (releaseItem != null)
        {
          RingShowItem item = new RingShowItem();
          item.content = releaseItem.cnt;
          item.rsName = releaseItem.rsname;
          item.wkName = releaseItem.wkname;
          item.bgImgs = new ArrayList<String>(releaseItem.tmpBimgs);
          item.userPic = AppSession.getInstance().getUserInfo().getAccountInfo().mHeadPicUrl;
          item.id = String.valueOf(releaseItem.uuid);
          item.createTime = DateUtil.nowDateTime();
          item.mIsLoc = true;
          item.mReleaseStatus = 0;

          // Taken before switching. If the new page was not current, setCurrentItem calls
          // onPageSelected, which sends 1504 when the new list is empty. 1504 runs after
          // pendingItem is assigned below, so the copy still shows up there.
          int tabCurrent = viewPager.getCurrentItem();
          if (tabCurrent != 1)
            this.viewPager.setCurrentItem(1);
          this.pendingItem = item;
          // With items already present the new item goes to index 0 and the list selects position
          // 1. Otherwise, when the new page was already current, a one-item result is built here.
          if (this.newResult != null && newResult.size() > 0)
          {
            this.newResult.addRingShow(item, 0);
            if (newAdapter != null)
            {
              newAdapter.notifyDataSetChanged();
              newList.getRefreshableView().setSelection(1);
            }
          }
          else if (tabCurrent == 1)
          {
            this.newResult = new Q_RingShow_Ranking_Result();
            this.newResult.addRingShow(item, 0);
            showNewList(newResult.mRingShowList);
            if (newResult.hasMore())
              newList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            else
            {
              newList.setMode(PullToRefreshBase.Mode.DISABLED);
              newList.l();
            }

          }
        }
      }
    }
    else if (requestCode == 11)
    {
      // Return from a detail screen opened with code 11. clickedItem is removed from the current
      // page's list with ArrayList.remove(Object), so removal depends on that item's equals.
      if (clickedItem != null && data != null)
      {
        if (data.getBooleanExtra("ringshow_delete_result_ok", false))
        {
          int tabCurrent = viewPager.getCurrentItem();
          if (tabCurrent == 0)
          {
            if (this.hotResult != null && !hotResult.isEmpty())
            {
              hotResult.mRingShowList.remove(clickedItem);
              // An empty list after removal asks for page one again instead of showing an empty
              // adapter.
              if (hotResult.isEmpty())
              {
                this.requestRanking("3", false);
              }
              else if (hotAdapter != null)
              {
                hotAdapter.notifyDataSetChanged();
              }
            }
          }
          else if (tabCurrent == 1)
          {
            if (newResult != null && !newResult.isEmpty())
            {
              newResult.mRingShowList.remove(clickedItem);
              if (newResult.isEmpty())
                this.requestRanking("4", false);
              else if (newAdapter != null)
                newAdapter.notifyDataSetChanged();
            }
          }
        }
        else
        {
          // Without a delete flag, a non-empty flowers value replaces the item's count and the
          // current page redraws.
          String flowers = data.getStringExtra("ringshow_flowers");
          if (StringUtils.isNotEmpty(flowers))
          {
            clickedItem.flowers = flowers;
            int tabCurrent = viewPager.getCurrentItem();
            if (tabCurrent == 0)
            {
              if (hotAdapter != null)
                hotAdapter.notifyDataSetChanged();
            }
            else if (tabCurrent == 1)
            {
              if (newAdapter != null)
              {
                newAdapter.notifyDataSetChanged();
              }
            }
          }
        }
      }
    }
  }

  /**
   * Empty; only onPullUpToRefresh loads data.
   */
  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
  {

  }

  private void requestAct(boolean showWaitDialog, boolean sendPvStat)
  {
    // The id is always actId here, even when act is already known.
    Q_RingShow_Act_Req request = new Q_RingShow_Act_Req(this.actId, sendPvStat, this.fromSource);
    RequestSender.create(request, this).start();
    // With a wait dialog the request times out after 30000 ms; otherwise startTimer is used.
    // Either way the timeout reaches onTimeout with this request type.
    if (showWaitDialog)
      showWaitDialog(30000, true, request.requestType);
    else
      this.startTimer(request.requestType, 0);
  }

  private void requestRanking(String type, boolean showWaitDialog)
  {
    // Prefers the loaded act's id and falls back to the constructor's actId.
    String id = act != null && StringUtils.isNotEmpty(act.id) ? act.id : actId;
    // Set before sending, so the answer is routed to this page unless another ranking request
    // changes the field first.
    this.currentTabType = type;
    RingShowRankingRequest request = new RingShowRankingRequest(type, id, "1");
    RequestSender.create(request, this).start();
    if (showWaitDialog)
      showWaitDialog(30000, true, request.requestType);
    else
      this.startTimer(request.requestType, 0);
  }

  private boolean loadMoreRanking(String tabType)
  {
    boolean bAct = false;
    // Returns false without sending when act is null or the page has no more data. The caller then
    // posts 1505 or 1507 itself.
    if (act != null)
    {
      currentTabType = tabType;
      RingShowRankingRequest request = new RingShowRankingRequest(tabType, StringUtils.isNotEmpty(act.id) ? act.id : actId, "1");
      if ("3".equals(currentTabType))
      {
        if (hotResult != null && hotResult.hasMore())
        {
          // Next page is the last received index plus one, with the same page id. Example: after
          // page 2 it asks for 3.
          request.setPageIndex(hotResult.getPageIndex() + 1);
          request.setPageId(hotResult.getPageId());
        }
        else
          return false;
      }
      else if ("4".equals(currentTabType))
      {
        if (newResult != null && newResult.hasMore())
        {
          request.setPageIndex(newResult.getPageIndex() + 1);
          request.setPageId(newResult.getPageId());
        }
        else
          return false;
      }

      // Forced to -1 so that onVolleyResponse and onTimeout treat the answer as an appended page,
      // not a replacement.
      request.requestType = -1;
      RequestSender.create(request, this).start();
      this.startTimer(request.requestType, 0);
      if ("3".equals(currentTabType))
        StatisticsHelper.getInstance().analyseUserOptStat(mLoc + "|" + "最热", mLocId, "最热", mLocType, "", "", "20", 0, null);
      else if ("4".equals(currentTabType))
        StatisticsHelper.getInstance().analyseUserOptStat(mLoc + "|" + "最新", mLocId, "最新", mLocType, "", "", "20", 0, null);
      bAct = true;
    }
    return bAct;
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
  {
    // Page 0 loads more hot items and page 1 loads more new items.
    int tabCurrent = viewPager.getCurrentItem();
    if (tabCurrent == 0)
    {
      if (!loadMoreRanking("3"))
        this.mUIHandler.obtainMessage(1505).sendToTarget();
    }
    else if (tabCurrent == 1)
    {
      if (!loadMoreRanking("4"))
        this.mUIHandler.obtainMessage(1507).sendToTarget();
    }
  }

  @Override
  public void onVolleyResponse(final BaseResult baseResult, final int requestCode, final boolean error,
                               final RequestStat requestStat)
  {
    // Every response first stops its timer and closes any wait dialog, before the branch on type.
    stopTimer(requestCode);
    dismissWaitDialog();

    if (requestCode == 281)
    {
      // Act request answer. Success needs both requestSuccess and a non-null act; only then is the
      // result stored, bound, cached and the redraw scheduled.
      loadingBar.setVisibility(View.GONE);
      if (!error && baseResult != null)
      {
        Q_RingShow_Act_Result actRequestResult = (Q_RingShow_Act_Result) baseResult;
        if (actRequestResult.requestSuccess() && actRequestResult.mAct != null)
        {
          showHotEmptyState(false, null);

          this.actResult = actRequestResult;
          this.act = actResult.mAct;
          if (this.actResult.size() > 0)
          {
            this.hotResult = new Q_RingShow_Ranking_Result();
            this.hotResult.setHasMore(actResult.getHasMore());
            this.hotResult.setTotal(actResult.getTotal());
            this.hotResult.setPageCount(actResult.getPageCount());
            this.hotResult.setPageIndex(actResult.getPageIndex());
            this.hotResult.setPageSize(actResult.getPageSize());
            this.hotResult.setPageId(actResult.getPageId());
            this.hotResult.mRingShowList = actResult.mRingShowList;
          }
          // The release button visibility is set here, after showHotEmptyState above made the
          // button visible.
          bindActInfo(act, true);
          loadBgImage(act);
          mUIHandler.sendEmptyMessageDelayed(1508, 500L);
          if (act != null)
            CacheForEverHelper.saveRingShowActDetail(actResult, act.id);
          analyseServerStat(mLoc, "", "", "19", "1", "成功", "" + actRequestResult.size(), requestStat, 0, null);
        }
        else
        {
          // On failure the empty state covers the screen only if nothing was loaded before; older
          // content stays visible.
          if (actResult == null || (actResult.size() <= 0 && actResult.mAct == null))
            showHotEmptyState(true, "未加载到内容");
          analyseServerStat(mLoc, "", "", "19", "0", actRequestResult.getReturnDesc(), actRequestResult.getReturnCode(), requestStat, 0, null);
        }
      }
      else
      {
        if (actResult == null || (actResult.size() <= 0 && actResult.mAct == null))
          showHotEmptyState(true, mContext.getString(R.string.state_error_click_to_retry));
      }
    }
    else if (requestCode == 295)
    {
      // Same handling as 281, but with no server statistics.
      loadingBar.setVisibility(View.GONE);
      if (!error && baseResult != null && baseResult.requestSuccess() && ((Q_RingShow_Act_Result) baseResult).mAct != null)
      {
        showHotEmptyState(false, null);

        this.actResult = (Q_RingShow_Act_Result) baseResult;
        this.act = actResult.mAct;
        if (this.actResult.size() > 0)
        {
          this.hotResult = new Q_RingShow_Ranking_Result();
          this.hotResult.setHasMore(actResult.getHasMore());
          this.hotResult.setTotal(actResult.getTotal());
          this.hotResult.setPageCount(actResult.getPageCount());
          this.hotResult.setPageIndex(actResult.getPageIndex());
          this.hotResult.setPageSize(actResult.getPageSize());
          this.hotResult.setPageId(actResult.getPageId());
          this.hotResult.mRingShowList = actResult.mRingShowList;
        }
        bindActInfo(act, true);
        loadBgImage(act);
        mUIHandler.sendEmptyMessageDelayed(1508, 500L);
        if (act != null)
          CacheForEverHelper.saveRingShowActDetail(actResult, act.id);
      }
      else
      {
        if (actResult == null || (actResult.size() <= 0 && actResult.mAct == null))
          showHotEmptyState(true, mContext.getString(R.string.state_error_click_to_retry));
      }
    }
    else if (requestCode == 275)
    {
      // First page for the hot tab: it replaces the list held in actResult, so redraws from 1506
      // and 1508 show the new items, and the act is cached again.
      if ("3".equals(currentTabType))
      {
        if (!error && baseResult != null)
        {
          Q_RingShow_Ranking_Result result = (Q_RingShow_Ranking_Result) baseResult;
          if (result.requestSuccess())
          {
            if (result.size() > 0)
            {
              showHotError(false, null);
              if (actResult != null)
              {
                actResult.mRingShowList = result.mRingShowList;
              }
              else
              {
                // Without an act result a new one is made that holds only the list. Its size then
                // counts as loaded content in later checks.
                actResult = new Q_RingShow_Act_Result();
                actResult.mRingShowList = result.mRingShowList;
              }
              this.hotResult = result;
              showHotList(result.mRingShowList);
              if (hotResult.hasMore())
                hotList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
              else
              {
                hotList.setMode(PullToRefreshBase.Mode.DISABLED);
                hotList.l();
              }
              if (act != null)
                CacheForEverHelper.saveRingShowActDetail(actResult, act.id);
            }
            else
            {
              showHotError(true, mContext.getString(R.string.act_hot_list_empty));
            }
            StatisticsHelper.getInstance().analyseServerStat(mLoc + "|" + "最热", mLocId, "最热", mLocType, "", "", "19", "1", "成功", "" + result.size(), requestStat, 0, null);
          }
          else
          {
            // A failed answer keeps an existing list and only shows the server message; with no
            // list the empty message appears.
            if (hotResult != null && hotResult.size() > 0)
              toast(result.getReturnDesc());
            else
              showHotError(true, mContext.getString(R.string.act_hot_list_empty));
            StatisticsHelper.getInstance().analyseServerStat(mLoc + "|" + "最热", mLocId, "最热", mLocType, "", "", "19", "0", result.getReturnDesc(), result.getReturnCode(), requestStat, 0, null);
          }
        }
        else
        {
          if (hotResult != null && hotResult.size() > 0)
            toast(R.string.request_failed);
          else
            showHotError(true, mContext.getString(R.string.act_hot_list_empty));
        }
      }
      else if ("4".equals(currentTabType))
      {
        if (!error && baseResult != null)
        {
          Q_RingShow_Ranking_Result result = (Q_RingShow_Ranking_Result) baseResult;
          if (result.requestSuccess())
          {
            if (result.size() > 0)
            {
              showNewError(false, null);
              // The fresh page replaces the new list and is cached for 7 days under the act's key,
              // read back by 1504.
              this.newResult = result;

              if (act != null)
              {
                String id = act.id;
                if (result != null)
                {
                  if (result.size() > 0)
                    CacheForEverHelper.putForDays(String.format("key_ringshow_actnewres_%s", id), result, 7);
                }
              }
              // The pending item is put back at the top on every reload until it is cleared.
              if (pendingItem != null)
              {
                RingShowItem item = copyPendingItem();
                if (item != null)
                  newResult.addRingShow(item, 0);
              }
              showNewList(newResult.mRingShowList);
              if (newResult.hasMore())
                newList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
              else
              {
                newList.setMode(PullToRefreshBase.Mode.DISABLED);
                newList.l();
              }
            }
            else
            {
              showNewError(true, mContext.getString(R.string.act_new_list_empty));
            }
            StatisticsHelper.getInstance().analyseServerStat(mLoc + "|" + "最新", mLocId, "最新", mLocType, "", "", "19", "1", "成功", "" + result.size(), requestStat, 0, null);
          }
          else
          {
            // Same failure rule as the hot page: a toast when items already exist, otherwise the
            // empty message.
            if (newResult != null && newResult.size() > 0)
              toast(baseResult.getReturnDesc());
            else
              showNewError(true, mContext.getString(R.string.act_new_list_empty));
            StatisticsHelper.getInstance().analyseServerStat(mLoc + "|" + "最新", mLocId, "最新", mLocType, "", "", "19", "0", result.getReturnDesc(), result.getReturnCode(), requestStat, 0, null);
          }
        }
        else
        {
          if (newResult != null && newResult.size() > 0)
            toast(R.string.request_failed);
          else
            showNewError(true, mContext.getString(R.string.act_new_list_empty));
        }

      }
    }
    else if (requestCode == -1)
    {
      if ("3".equals(currentTabType))
      {
        // j() is called on the list before the result is checked, on success and failure alike.
        hotList.j();

        if (!error && baseResult != null)
        {
          Q_RingShow_Ranking_Result result = (Q_RingShow_Ranking_Result) baseResult;
          if (baseResult.requestSuccess())
          {
            if (result.size() > 0)
            {
              // Appends the page to the hot result. An empty page shows the no-more toast and
              // disables pulling.
              hotResult.merge(result);
              if (hotAdapter != null)
                hotAdapter.notifyDataSetChanged();
              if (hotResult.hasMore())
              {
                hotList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
              }
              else
              {
                hotList.setMode(PullToRefreshBase.Mode.DISABLED);
                hotList.l();
              }
            }
            else
            {
              toastNoMore();
              hotList.setMode(PullToRefreshBase.Mode.DISABLED);
              hotList.l();
            }
            StatisticsHelper.getInstance().analyseServerStat(mLoc + "|" + "最热", mLocId, "最热", mLocType, "", "", "20", "1", "成功", "" + result.size(), requestStat, 0, null);
          }
          else
          {
            toast(result.getReturnDesc());
            StatisticsHelper.getInstance().analyseServerStat(mLoc + "|" + "最热", mLocId, "最热", mLocType, "", "", "20", "0", result.getReturnDesc(), result.getReturnCode(), requestStat, 0, null);
          }
        }
        else
        {
          toast(R.string.request_failed);
        }
      }
      else if ("4".equals(currentTabType))
      {
        // Same append handling as the hot page, applied to newResult and the new adapter.
        newList.j();

        if (!error && baseResult != null)
        {
          Q_RingShow_Ranking_Result result = (Q_RingShow_Ranking_Result) baseResult;
          if (baseResult.requestSuccess())
          {
            if (result.size() > 0)
            {
              newResult.merge(result);
              if (newAdapter != null)
                newAdapter.notifyDataSetChanged();
              if (newResult.hasMore())
              {
                newList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
              }
              else
              {
                newList.setMode(PullToRefreshBase.Mode.DISABLED);
                newList.l();
              }
            }
            else
            {
              toastNoMore();
              newList.setMode(PullToRefreshBase.Mode.DISABLED);
              newList.l();
            }
            StatisticsHelper.getInstance().analyseServerStat(mLoc + "|" + "最新", mLocId, "最新", mLocType, "", "", "20", "1", "成功", "" + result.size(), requestStat, 0, null);
          }
          else
          {
            toast(result.getReturnDesc());
            StatisticsHelper.getInstance().analyseServerStat(mLoc + "|" + "最新", mLocId, "最新", mLocType, "", "", "20", "0", result.getReturnDesc(), result.getReturnCode(), requestStat, 0, null);
          }
        }
        else
        {
          toast(R.string.request_failed);
        }
      }
    }
  }

  /**
   * Builds a new object each call, so each reload inserts its own copy. bgImgs is the same list
   * reference, not a copy, and mIsLoc is always true.
   */
  private RingShowItem copyPendingItem()
  {
    RingShowItem item = null;
    if (pendingItem != null)
    {
      item = new RingShowItem();
      item.rsName = pendingItem.rsName;
      item.wkName = pendingItem.wkName;
      item.content = pendingItem.content;
      item.userPic = pendingItem.userPic;
      item.bgImgs = pendingItem.bgImgs;
      item.id = pendingItem.id;
      item.createTime = pendingItem.createTime;
      item.mIsLoc = true;
      item.mReleaseStatus = pendingItem.mReleaseStatus;
    }
    return item;
  }

  private void showHotEmptyState(boolean show, String message)
  {
    if (show)
    {
      if (emptyView == null)
      {
        // A ViewStub inflates only once, so the stub field is nulled and later calls reuse
        // emptyView.
        emptyView = emptyStub.inflate();
        emptyText = (TextView)emptyView.findViewById(R.id.when_empty_text);
        emptyStub = null;
        emptyView.setOnClickListener(this);
      }
      emptyView.setVisibility(View.VISIBLE);
      // The empty state hides the pager, the header container and the release button together.
      // Hiding it shows all three again.
      viewPager.setVisibility(View.GONE);
      contentContainer.setVisibility(View.GONE);
      releaseButton.setVisibility(View.GONE);
      // A null or empty message keeps the previous text.
      if (StringUtils.isNotEmpty(message))
        emptyText.setText(message);
    }
    else
    {
      viewPager.setVisibility(View.VISIBLE);
      contentContainer.setVisibility(View.VISIBLE);
      releaseButton.setVisibility(View.VISIBLE);
      if (emptyView != null)
        emptyView.setVisibility(View.GONE);
    }
  }

  private void showHotError(boolean show, String message)
  {
    if (show)
    {
      if (hotErrorView == null)
      {
        hotErrorView = hotErrorStub.inflate();
        hotErrorText = (TextView)hotErrorView.findViewById(R.id.when_empty_text);
        hotErrorStub = null;
        hotErrorView.setOnClickListener(this);
        hotErrorText.setCompoundDrawablePadding(DensityUtil.dip2px(10.0F, mContext));
      }
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)hotErrorText.getLayoutParams();
      // Before resetHeaders has measured the header, the error text is placed below the computed
      // banner height plus the tab row plus 100 dp. Example: 450 + 120 + 300 at density 3 gives
      // 870 px.
      if (headerTotalHeight <= 0)
        params.setMargins(0, this.headerImageHeight + this.tabHeight + DensityUtil.dip2px(100.0F, mContext), 0, 0);
      else
        params.setMargins(0, headerTotalHeight, 0, 0);
      hotErrorView.setVisibility(View.VISIBLE);
      hotList.setVisibility(View.GONE);
      if (StringUtils.isNotEmpty(message))
        hotErrorText.setText(message);
    }
    else
    {
      hotList.setVisibility(View.VISIBLE);
      if (hotErrorView != null)
        hotErrorView.setVisibility(View.GONE);
    }
  }

  private void showNewError(boolean show, String message)
  {
    if (show)
    {
      if (newErrorView == null)
      {
        // Inflated once from its stub, as in showHotEmptyState.
        newErrorView = newErrorStub.inflate();
        newErrorText = (TextView)newErrorView.findViewById(R.id.when_empty_text);
        newErrorStub = null;
        newErrorView.setOnClickListener(this);
        newErrorText.setCompoundDrawablePadding(DensityUtil.dip2px(10.0F, mContext));
      }
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)newErrorText.getLayoutParams();
      if (headerTotalHeight <= 0)
        params.setMargins(0, this.headerImageHeight + this.tabHeight + DensityUtil.dip2px(100.0F, mContext), 0, 0);
      else
        params.setMargins(0, headerTotalHeight, 0, 0);
      newErrorView.setVisibility(View.VISIBLE);
      newList.setVisibility(View.GONE);
      if (StringUtils.isNotEmpty(message))
        newErrorText.setText(message);
    }
    else
    {
      newList.setVisibility(View.VISIBLE);
      if (newErrorView != null)
        newErrorView.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View view)
  {
    // The full-screen empty view retries the act request with a dialog and no page-view statistic.
    // Each page's error view retries that page's first page.
    if (view == emptyView)
      requestAct(true, false);
    else if (view == hotErrorView)
      requestRanking("3", true);
    else if (view == newErrorView)
      requestRanking("4", true);
    else if (view == hotTabText || view == hotTab)
      viewPager.setCurrentItem(0);
    else if (view == newTabText || view == newTab)
      viewPager.setCurrentItem(1);
    else if (view == this.releaseButton)
    {
      if (act != null)
      {
        // Release opens only when an act is loaded. Its result returns with code 10 to the
        // pending-item branch of onActivityResult.
        Intent intent = ReleaseRingShowActivity.newIntentForAct(mContext, act);
        intent.putExtra("wksrc", "9");
        intent.putExtra("showDialog", false);
        intent.putExtra("tag_loc", mLoc);
        mActivity.startActivityForResult(intent, 10, R.anim.grow_from_middle, R.anim.shrink_from_big);
        analyseUserOptStat(mLoc, "发布铃声MV", "", "35", 0, null);
      }
    }
    else if (view == descText)
    {
      if (act != null)
        showDescPopup(act.desc);
    }
    else if ((view == this.backButton) && (mActivity != null))
      mActivity.finish();
  }

  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState)
  {
  }

  @TargetApi(11)
  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    // Ignores scroll events from the list that is not on the current page.
    if ((view != hotList.getRefreshableView() || viewPager.getCurrentItem() == 0) &&
            (view != newList.getRefreshableView() || viewPager.getCurrentItem() == 1))
    {
      // Estimates how far the list has scrolled. Positions 0 and 1 use the first child's top.
      // Later positions add child height times (position - 2) plus the header size, which assumes
      // rows of equal height. Example: position 4, top -50, height 300 and header size 570 give 50
      // + 600 + 570 = 1220.
      int top = 0;
      View child = view.getChildAt(0);
      if (child != null)
      {
        top = child.getTop();
        int position = view.getFirstVisiblePosition();
        if (position == 0)
          top = -top;
        else if (position == 1)
          top = -top;
        else
          top = -top + child.getHeight() * (position - 2) + headerTotalHeight;
      }
      // The header moves while the scroll is within the header height, or while the container is
      // still below its lowest point. Math.max keeps the offset at negativeHeaderHeight or higher.
      // Example: header 450 and scroll 200 give -200; scroll 1220 gives -450.
      if (top < -negativeHeaderHeight || getWindowY(contentContainer) > negativeHeaderHeight)
      {
        scrollOffset = Math.max(-top, negativeHeaderHeight);
        setHeaderOffset(scrollOffset);
      }
    }
  }

  @TargetApi(11)
  private void setHeaderOffset(int offset)
  {
    // Below API 11 the offset is posted to the UI thread through HeaderOffsetRunnable; otherwise
    // the container is translated directly.
    if (isOlderThanApi11)
      this.mUIHandler.post(new HeaderOffsetRunnable(this, offset));
    else
    {
      contentContainer.setTranslationY(offset);
    }
  }

  @Override
  public void onPageScrolled(int arg0, float arg1, int arg2)
  {
  }

  @Override
  public void onPageSelected(int position)
  {
    updateTabs(position);

    // Cancels both ranking request types so a late answer cannot be handled under the
    // currentTabType of the page just selected.
    HttpRequestManager.cancelRequest(Integer.valueOf(-1));
    HttpRequestManager.cancelRequest(Integer.valueOf(275));

    if (position == 0)
    {
      this.analyseUserOptStat(this.mLoc, "最热", "", "1", 0, null);
      newList.j();

      // An empty page is loaded and the method returns, skipping the alignment below.
      if (hotResult == null || hotResult.size() <= 0)
      {
        showHotError(false, null);
        requestRanking("3", true);
        return;
      }
    }
    else if (position == 1)
    {
      this.analyseUserOptStat(this.mLoc, "最新", "", "1", 1, null);
      hotList.j();

      if (newResult == null || newResult.size() <= 0)
      {
        mUIHandler.obtainMessage(1504).sendToTarget();
        return;
      }
    }

    // offsetSum is the visible height of header plus tabs. Example: container 570 with offset -450
    // gives 120, equal to the tab height, so a list already past item 2 is left alone.
    int offsetSum = contentContainer.getHeight() + scrollOffset;
    int refHeight = MyApplication.getInstance().screenSize.height;
    if (position == 0)
    {
      if (offsetSum != tabHeight || hotList.getRefreshableView().getFirstVisiblePosition() < 2)
      {
        // If the whole list fits on screen and the container is shifted up, the header slides
        // back; otherwise item 2 is placed directly below the visible header.
        if (refHeight > contentContainer.getHeight() + hotAdapter.getListHeight() && getWindowY(contentContainer) < 0)
        {
          setHeaderOffset(0);
        }
        else
        {
          hotList.getRefreshableView().setSelectionFromTop(2, offsetSum);
        }
      }
    }
    else
    {
      if (offsetSum != tabHeight || newList.getRefreshableView().getFirstVisiblePosition() < 2)
      {
        if (refHeight > contentContainer.getHeight() + newAdapter.getListHeight() && getWindowY(contentContainer) < 0)
        {
          setHeaderOffset(0);
        }
        else
        {
          newList.getRefreshableView().setSelectionFromTop(2, offsetSum);
        }
      }
    }
  }

  /**
   * Returns the view's y position within its window.
   */
  private static int getWindowY(View view)
  {
    int[] arrayOfInt = new int[2];
    view.getLocationInWindow(arrayOfInt);
    return arrayOfInt[1];
  }

  @Override
  public void onPageScrollStateChanged(int arg0)
  {
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    return super.onKeyDown(keyCode, event);
  }

  /**
   * Reads this act's cached detail (as saveRingShowActDetail stores it), then 1503 shows it on the
   * UI thread.
   */
  private static class LoadActRunnable implements Runnable
  {
    private final RingShowActDetailViewEntity1 mEntity;

    LoadActRunnable(RingShowActDetailViewEntity1 entity)
    {
      mEntity = entity;
    }

    @Override
    public void run()
    {
      // Keyed by the constructor's actId, not act.id. A cached value of another type is ignored.
      Object cached = CacheForEverHelper.get(String.format("key_ringshow_actdetail_%s", mEntity.actId), null);
      if (cached instanceof Q_RingShow_Act_Result)
        mEntity.actResult = (Q_RingShow_Act_Result) cached;
      // Sent whether or not a value was found, so the UI always reaches 1503 and then 1506.
      mEntity.mUIHandler.sendEmptyMessage(1503);
    }
  }

}
