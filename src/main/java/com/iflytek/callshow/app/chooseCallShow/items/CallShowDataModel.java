/*
 * Loads one page of call-show items for a tag from the server and reshapes it for a list whose
 * first page begins with a header entry and the currently set-up item. doQueryData builds and
 * sends the paged request. Its handler's processOriginData parses the reply, carries one or two
 * items over to the next page in localDataCache, drops the set-up item from the server data where
 * it appears, and computes hasMore. The result then goes to setRequestResult and the
 * UpdateListener. localDataCache and setupedDataIsFind persist across pages and are reset when a
 * query starts at offset 0.
 */
package com.iflytek.callshow.app.chooseCallShow.items;

import com.iflytek.callshow.app.chooseCallShow.ChooseCallShowDB;
import com.iflytek.callshow.base.AppTools;
import com.iflytek.callshow.base.Const;
import com.iflytek.callshow.event.CallShowListDataEvent;
import com.iflytek.callshow.utils.ListPageInfoCompat;
import com.iflytek.callshow.utils.log.Logger;

import in.srain.cube.request.CacheAbleRequest;
import in.srain.cube.request.CacheAbleRequestDefaultHandler;
import in.srain.cube.request.FailData;
import in.srain.cube.request.JsonData;
import in.srain.cube.request.RequestData;
import in.srain.cube.views.list.ListPageInfo;
import in.srain.cube.views.list.PagedListDataModel;

import java.util.ArrayList;
import java.util.List;

public class CallShowDataModel extends PagedListDataModel {

    /**
     * Sent as the tagId query parameter of every request.
     */
    private int tagId;
    UpdateListener listener = null;
    /**
     * Items held back from the previous page and placed at the head of the next one; cleared
     * whenever a first page is parsed.
     */
    List localDataCache = new ArrayList();
    private static int index = 1;
    /**
     * True once the set-up item has been found and removed from server data on some page since the
     * last first-page query; it decides whether the set-up item counts as server data in the
     * localSize sums.
     */
    boolean setupedDataIsFind = false;
    /**
     * Called after each parsed reply with whether the page was empty and whether more remain, or
     * after a failure, including the offline case in doQueryData.
     */
    public interface UpdateListener {
        void updateSuccess(boolean isEmpty, boolean hasMore);

        void updateFailed();
    }

    public CallShowDataModel(int numPerPage, int tagId, UpdateListener listener) {
        super();
        this.tagId = tagId;
        this.listener = listener;
        // The page size is fixed here; doQueryData derives the page number from the start offset
        // and this size.
        mListPageInfo = new ListPageInfo(numPerPage);
    }

    @Override
    protected void doQueryData() {
        CacheAbleRequest<CallShowListDataEvent> cacheAbleRequest = new CacheAbleRequest<CallShowListDataEvent>(
                new CacheAbleRequestDefaultHandler<CallShowListDataEvent>() {
                    @Override
                    public void onRequestFinish(CallShowListDataEvent event) {
                        super.onRequestFinish(event);
                    }

                    @Override
                    public void onCacheData(CallShowListDataEvent cacheData,
                                            boolean isStale) {
                        super.onCacheData(cacheData, isStale);
                    }

                    @Override
                    public void onCacheAbleRequestFinish(CallShowListDataEvent event,
                                                         CacheAbleRequest.ResultType type, boolean isStale) {
                        // The paged model's data is updated before the listener runs, so a
                        // listener that reads the model sees this page.
                        setRequestResult(event.callShowItems, event.hasMore);
                        if (listener != null) {
                            listener.updateSuccess(event.callShowItems.isEmpty(), event.hasMore);
                        }
                    }

                    @Override
                    public CallShowListDataEvent processOriginData(
                            JsonData originData) {
                        JsonData dataJson = originData.optJson("data");
                        ArrayList<JsonData> arrayList = dataJson.optJson("list").toArrayList();
                        // total counts server items only, so the header and any inserted set-up
                        // item are subtracted before comparing against it.
                        int total = dataJson.optInt("total");
                        ArrayList<CallShowItem> cArrayList = new ArrayList<>();
                        for (int i = 0; i < arrayList.size(); i++) {
                            cArrayList.add(new CallShowItem(arrayList.get(i)));
                        }

                        // The raw count received, taken before any items are carried over; only a
                        // full server page lets the set-up item push out another item.
                        int currentPage = cArrayList.size();

                        int localSize;
                        List<CallShowItem> list;
                        // The first entry of the locally stored set-up list, or null when the list
                        // is null or empty.
                        CallShowItem setupedItem = (list = ChooseCallShowDB.getInstance().getSetupCallShowList())!=null && list.size()>0?list.get(0):null;

                        CallShowListDataEvent event = new CallShowListDataEvent();

                        // A first-page load drops anything carried over from an earlier pass, so a
                        // refresh does not start with items left from an old list.
                        if(mListPageInfo.getStart() == 0) {
                            localDataCache.clear();
                        }

                        //先把上次提留的数据加到列表头
                        if(localDataCache.size() > 0) {
                            cArrayList.addAll(0, localDataCache);
                            localDataCache.clear();
                        }

                        //如果不是最后一页，提留一个数据到下一页展示
                        if(cArrayList.size() >= mListPageInfo.getNumPerPage()) {
                            localDataCache.add(cArrayList.get(cArrayList.size()-1));
                            cArrayList.remove(cArrayList.size()-1);
                        }


                        // Only the first match is removed, and once setupedDataIsFind is true it
                        // stays true for later pages until the next first-page query.
                        if(setupedItem!=null) {
                            for(int i=0;i<cArrayList.size();i++) {
                                if(cArrayList.get(i).getResourceId()==setupedItem.getResourceId()) {
                                    cArrayList.remove(i);
                                    setupedDataIsFind = true;
                                    Logger.log().d("setupedDataIsFind : "+setupedDataIsFind);
                                    break;
                                }
                            }
                        }

                        //没取到并且不为空就添加到头部
                        if(setupedItem!=null && !setupedDataIsFind && !cArrayList.isEmpty()
                                && currentPage >= mListPageInfo.getNumPerPage()) {
                            Logger.log().d("setupedDataIsFind : "+setupedDataIsFind);
                            // This runs on every full page while the set-up item is still unseen, so
                            // the inserted item does not enlarge the page. Example: 10 per page,
                            // 10 received, not found: items 9 and 10 are held back, and the page
                            // shows the header, the set-up item and 8 items.
                            localDataCache.add(0, cArrayList.get(cArrayList.size()-1));
                            cArrayList.remove(cArrayList.size()-1);
                        }

                        if(mListPageInfo.getStart() == 0) {
                            // The header is marked by resourceId -1 and goes to index 0, with the
                            // set-up item, if any, at index 1.
                            CallShowItem itemHead = new CallShowItem();
                            itemHead.setResourceId(-1);
                            cArrayList.add(0, itemHead);
                            if(setupedItem!=null) {
                                cArrayList.add(1, setupedItem);
                            }
                            // Subtracts the header, and also the set-up item when it was inserted
                            // without coming from server data. Example: 10 per page, total 25, no
                            // set-up item: 10 received, item 10 held back, header added, giving 10
                            // entries, localSize 9 and hasMore true.
                            localSize = cArrayList.size() - ((setupedItem==null || setupedDataIsFind)?1:2);
                            event.callShowItems = cArrayList;
                            event.hasMore = localSize < total;
                        } else {
                            // getDataList still holds the first page's header and set-up item, so
                            // the same subtraction applies. Continuing the example: page 2 gets 10
                            // plus 1 carried over and holds back 1, so localSize is 10+10-1=19;
                            // page 3 gets 5 plus 1 and holds back none, so localSize is 20+6-1=25,
                            // hasMore is false and 25 items are shown.
                            localSize = mListPageInfo.getDataList().size() + cArrayList.size() - ((setupedItem==null || setupedDataIsFind)?1:2);
                            event.callShowItems = cArrayList;
                            event.hasMore = localSize < total;
                            Logger.log().d("localSize is " + localSize + "; hasmore is " + event.hasMore +"; cArrayList is "+ cArrayList.size()+"; currentPage : "+currentPage);
                        }

                        return event;
                    }


                    @Override
                    public void onRequestFail(FailData failData) {
                        // Marks the request as failed in the paged model before the listener is
                        // told.
                        setRequestFail();
                        if (listener != null) {
                            listener.updateFailed();
                        }
                    }
                });
        // Only the first page may be served from the cache; later offsets go to the network.
        cacheAbleRequest.setDisableCache(mListPageInfo.getStart() != 0);
        RequestData requestData = cacheAbleRequest.getRequestData();
        requestData.addQueryData("tagId", tagId);
        // Reset before sending, so processOriginData searches for the set-up item afresh on a
        // refresh.
        if(mListPageInfo.getStart()==0) {
            setupedDataIsFind = false;
        }
        // The first page is requested even offline because the cache stays enabled for it; later
        // pages need the network.
        if ((mListPageInfo.getStart() == 0) || (AppTools.networkIsNormal())) {
            int start = mListPageInfo.getStart();
            int perPageNum = mListPageInfo.getNumPerPage();
            // Offsets map to 1-based pages: start 20 with 10 per page gives page 3.
            int currentPage = start / perPageNum + 1;
            int requestCount = mListPageInfo.getNumPerPage();

            requestData.addQueryData("page", currentPage);
            requestData.addQueryData("pageSize", requestCount);
            cacheAbleRequest.getRequestData().setRequestUrl(Const.QUERY_RESOURCE_LIST);
            cacheAbleRequest.setTimeout(30 * 1000);
            cacheAbleRequest.send();
        } else {
            // cube-sdk 1.0.44 has no ListPageInfo.rollbackOnFail(): same step through ListPageInfoCompat.
            ListPageInfoCompat.rollbackOnFail(mListPageInfo);
            if (listener != null) {
                listener.updateFailed();
            }
        }
    }
}
