/*
 * Lets the user pick photos from the device gallery, crop them, and hand the processed file paths
 * back to the launching activity. A background AsyncTask reads the media cursor into allPhotos and
 * cameraPhotos, then a Handler message opens the album page and, when a camera folder was found,
 * goes straight to that folder's photos. Each new selection is wrapped in a CropItem and queued on
 * a CropTaskManager, whose listener posts results back through the same Handler so destPath is
 * filled in or the failed item is dropped. Finishing waits until every selected item has a
 * destPath, then moves the outputs into the selected-photo directory and returns them as the
 * result. Reaching the limit as a non-member starts the member flow, which can raise the limit and
 * replay the blocked selection.
 */
package com.iflytek.crop;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.iflytek.business.model.OptAndRingStatusManager;
import com.iflytek.callshow.utils.log.Logger;
import com.iflytek.config.ConfigEditor;
import com.iflytek.config.ConfigManager;
import com.iflytek.control.IconToast;
import com.iflytek.http.protocol.discountact.DiscountAct;
import com.iflytek.http.protocol.loadconfig.ConfigInfo;
import com.iflytek.http.protocol.mvmemberstatus.MVMemberInfo;
import com.iflytek.phoneshow.module.res.SmartCallInfo;
import com.iflytek.phoneshow.utils.ToastMaker;
import com.iflytek.ringdiyclient.R;
import com.iflytek.smartcall.member.compat.MemberBuyDialog;
import com.iflytek.smartcall.member.compat.MemberDialogHelper;
import com.iflytek.smartcall.member.contract.MemberContract;
import com.iflytek.smartcall.member.impl.MemberPurchasePresenter;
import com.iflytek.stat.NewStat;
import com.iflytek.stat.V3Ext;
import com.iflytek.ui.BaseTitleFragmentActivity;
import com.iflytek.ui.MyApplication;
import com.iflytek.ui.SdkManager;
import com.iflytek.ui.helper.StatHelper;
import com.iflytek.ui.helper.StoragePaths;
import com.iflytek.utility.FileUtils2;
import com.iflytek.utility.LogUtils;
import com.iflytek.utility.StringUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

/**
 * Implements MemberBuyListener so the purchase dialog's buttons call onConfirm and onSingleBuy
 * here, and MemberView so the purchase presenter can drive progress, discount and member-status
 * callbacks.
 */
public class SelectPhotoActivity extends BaseTitleFragmentActivity implements MemberBuyDialog.MemberBuyListener, MemberContract.MemberView {

    /**
     * The codes are handled only by the Handler built in init, so list, button and dialog updates
     * from crop callbacks and background work all run in handleMessage.
     */
    private static final int MSG_GET_ALBUM_DATA = 0x1001;
    private static final int MSG_UPDATE_CROP = 0x1003;
    private static final int MSG_CROP_SUCCESS = 0x1004;
    private static final int MSG_ALL_CROP_SUCCESS = 0x1005;
    private static final int MSG_HIDE_HINT = 0x1006;
    private static final int MSG_SHOW_DIALOG = 0x1007;
    private static final int MSG_HIDE_DIALOG = 0x1008;
    private static final int MSG_UPDATE_PHOTO = 0x1009;
    /**
     * Stays -1 unless the launching extras carry startType; init closes the activity in that case.
     */
    private int startType = -1;

    /**
     * Opens the picker for a result with maxPicnum as the cap and a minimum of 0, so tapping
     * complete with nothing selected cancels instead of showing a toast. The caller gets the
     * outcome in onActivityResult under request code 0x0d34, with the chosen paths in the string
     * array extra "data".
     */
    public static void start(Activity activity, int maxPicnum) {
        Bundle bundle;
        bundle = new Bundle();
        bundle.putInt("startType", 5);
        bundle.putInt("maxPicnum", maxPicnum);
        bundle.putInt("minPicnum", 0);
        Intent intent = new Intent(activity, SelectPhotoActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivityForResult(intent, 0x0d34);
    }

    /**
     * Fewest photos needed before complete is accepted; it is compared with the selected count
     * only, not with hasPicNum.
     */
    private int minPicNum;
    /**
     * Limit on selected plus already-owned photos; showMemberStatus can raise it after a member
     * purchase.
     */
    private int maxPicNum;
    /**
     * Photos the caller already has; they count toward the limit and the number shown on the
     * complete button.
     */
    private int hasPicNum;
    /**
     * 相册中的全部照片
     */
    ArrayList<MediaItem> allPhotos;
    /**
     * 相机目录中的照片
     */
    ArrayList<MediaItem> cameraPhotos;
    /**
     * 已选的照片及其处理后的路径
     */
    ArrayList<CropItem> selectedItems;
    /**
     * 任务管理
     */
    private CropTaskManager cropTaskManager;
    /**
     * 任务回调
     */
    private CropTaskManager.CropTaskListener taskListener;
    /**
     * 消息队列
     */
    Handler handler;
    /**
     * 相册显示
     */
    private AlbumFragment albumFragment;
    /**
     * 相片显示
     */
    PhotosFragment photosFragment;
    /**
     * 裁剪显示
     */
    CropImageFragment cropFragment;
    /**
     * 已选列表
     */
    RecyclerView photoRecyclerView;
    /**
     * 已选列表适配器
     */
    PhotoSelectAdapter adapter;
    /**
     * 可选照片数量提示
     */
    private TextView remainedText;
    /**
     * 完成按钮
     */
    private TextView selectedText;
    /**
     * 顶部提示
     */
    TextView popInfoText;


    /**
     * Each photo's folder name is compared with these names ignoring case; matches form
     * cameraPhotos, whose first entry decides which folder opens at start. The names differ from
     * one another, so a photo is added to cameraPhotos at most once.
     */
    private static final String[] CAMERA_FOLDER_NAMES = {"Camera", "相机", "DCIM"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init looks up views with findViewById, so the content layout has to be in place before
        // it runs.
        super.onCreate(savedInstanceState);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause call made in onDestroy.
        if (memberPresenter != null) {
            memberPresenter.onResume();
        }
    }

    @Override
    protected int getInitMode() {
        return 2;
    }

    @Override
    public final int getContentLayoutId() {
        // Extras are read here; a missing hasPicnum resets hasPicNum to 0, while a missing
        // maxPicnum or minPicnum leaves the field at its current value, which is 0 on a fresh
        // instance.
        Bundle data;
        data = getIntent().getExtras();
        if (data != null) {
            if (data.containsKey("startType")) {
                this.startType = data.getInt("startType");
            }
            if (data.containsKey("maxPicnum")) {
                this.maxPicNum = data.getInt("maxPicnum");
            }
            if (data.containsKey("minPicnum")) {
                this.minPicNum = data.getInt("minPicnum");
            }
            if (data.containsKey("hasPicnum")) {
                this.hasPicNum = data.getInt("hasPicnum");
            }else{
                this.hasPicNum = 0;
            }
        }
        return R.layout.activity_select_photo;
    }

    private View completeButton;
    private View titleGroup;

    private void init() {
        photoRecyclerView = (RecyclerView) findViewById(R.id.photos_recycler_view);
        remainedText = (TextView) findViewById(R.id.tvRemained);
        selectedText = (TextView) findViewById(R.id.tvSelected);
        popInfoText = (TextView) findViewById(R.id.tvPopInfo);
        completeButton = findViewById(R.id.btnComplete);
        titleGroup = findViewById(R.id.selectTitleGroup);

        // Only a launch with startType in its extras sets this field, so any other launch is
        // closed.
        if (startType == -1) {
            finish();
        }
        // For example maxPicNum 9 shows "选择9张照片"; the text is built once, so a later rise in
        // maxPicNum does not change it.
        String remainStr = String.format(Locale.getDefault(), "选择%1$d张照片", maxPicNum);
        remainedText.setText(remainStr);
        // The stat location fields are passed into MemberPurchasePresenter and reused by
        // onConfirm's reportStat, so they must be set before the presenter is built.
        mLoc = "秀吧|来电秀MV|发布MV|选择照片";
        mLocName = "选择照片";
        mLocId = "";
        mLocType = NewStat.LOCTYPE_SELECT_PHOTO;
        statExt = new V3Ext();
        statExt.d_scene = "diyMV选择照片";
        statScene ="3003";
        memberPresenter = new MemberPurchasePresenter(this, this, mLoc,mLocName, mLocId,
                mLocType, statExt, statScene);

        allPhotos = new ArrayList<MediaItem>();
        cameraPhotos = new ArrayList<MediaItem>();

        // The callback returns false once the activity is finishing, so late messages from crop
        // tasks or the album query do nothing.
        if (handler == null) {
            handler = new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (isFinishing()) {
                        return false;
                    }
                    switch (msg.what) {
                        case MSG_GET_ALBUM_DATA: {
                            // The first camera photo's folderId selects the folder opened at
                            // start; with no camera photos firstDir stays null and only the album
                            // page is shown.
                            MediaItem firstDir = null;
                            if (!cameraPhotos.isEmpty()) {
                                firstDir = cameraPhotos.get(0);
                            }
                            showAlbum(firstDir);
                        }
                        break;
                        case MSG_ALL_CROP_SUCCESS: {
                            // Acts only after tryFinishSelection asked to wait and every selected
                            // item has a destPath; otherwise it waits for a later result. If the
                            // selection became empty meanwhile, canFinish is reset and the dialog
                            // closed so the user can tap complete again.
                            if (waitingForProcess && allPathsReady()) {
                                waitingForProcess = false;
                                if (selectedItems == null || selectedItems.isEmpty()) {
                                    canFinish = true;
                                    dismissWaitDialog();
                                } else {
                                    // 全部选图成功之后，返回上一个页面，并且传图片路径过去，
                                    returnSelectedPaths();
                                }
                            }
                        }
                        break;
                        case MSG_CROP_SUCCESS: {
                            // onSuccess and onFailure both post here, told apart by resultCode. On
                            // success every selected item with the same original path gets the
                            // destination and config; on failure the matching items are removed
                            // and the photo is handed to photosFragment so its grid state changes
                            // back.
                            Bundle data = (Bundle) msg.obj;
                            if (data != null) {
                                boolean isSuccess = data.getBoolean("resultCode");
                                PhotoProcessInfo info = (PhotoProcessInfo) data.getSerializable("data");

                                if (isSuccess && StringUtils.isNotBlank(info.getOriginalPath())) {
                                    // 图片路径一致的情况下，保存处理后的信息
                                    for (CropItem item : selectedItems) {
                                        if (info.getOriginalPath().equals(item.photo.path)) {
                                            item.destPath = info.getDestinationPath();
                                            item.config = info.getConfig();
                                        }
                                    }
                                } else {
                                    SelectablePhoto photo = null;
                                    Iterator iterator = selectedItems.iterator();
                                    while (iterator.hasNext()) {
                                        CropItem item = (CropItem) iterator.next();
                                        if (info.getOriginalPath().equals(item.photo.path)) {
                                            photo = item.photo;
                                            iterator.remove();
                                        }
                                    }
                                    // 从已选图片中移除失败的；然后更新图目录列中的状态
                                    if (photo != null && photosFragment != null) {
                                        photosFragment.updatePhotoState(photo);
                                    }
                                    // Refreshes the count without the hint animation, since a
                                    // removal should not trigger the first-time hint.
                                    updateCompleteButton(false);
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                        break;
                        case MSG_HIDE_HINT: {
                            popInfoText.clearAnimation();
                            popInfoText.setVisibility(View.GONE);
                        }
                        break;
                        case MSG_SHOW_DIALOG: {
                            // Shows the wait dialog requested through showProcessingDialog.
                            showWaitDialog(-1, false, -1);
                        }
                        break;
                        case MSG_HIDE_DIALOG: {
                            dismissWaitDialog();
                        }
                        break;
                        // Posted by addItem after a photo is added: refreshes the count with the
                        // hint animation and scrolls to the last item so the new thumbnail is
                        // visible.
                        case MSG_UPDATE_PHOTO: {
                            if (adapter != null) {
                                updateCompleteButton(true);
                                adapter.notifyDataSetChanged();
                                photoRecyclerView.scrollToPosition(adapter.getItemCount() - 1);
                            }

                        }
                        break;
                        // Posted after a crop finishes or a photo is removed: refreshes the count
                        // and list without scrolling.
                        case MSG_UPDATE_CROP: {
                            if (adapter != null) {
                                updateCompleteButton(true);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }

        // The static init runs before the instance is created; the listener list is created on
        // demand and the cached listener is added only if absent, so callbacks never arrive twice
        // for one result.
        CropTaskManager.init();
        cropTaskManager = new CropTaskManager();
        CropTaskManager.CropTaskListener listener = getListenerInstance();
        if (cropTaskManager.listeners == null) {
            cropTaskManager.listeners = new ArrayList<CropTaskManager.CropTaskListener>();
        }
        if (!cropTaskManager.listeners.contains(listener)) {
            cropTaskManager.listeners.add(listener);
        }
        // The adapter is given selectedItems; every change to the list made elsewhere is followed
        // by notifyDataSetChanged through the Handler.
        selectedItems = new ArrayList<CropItem>();
        adapter = new PhotoSelectAdapter(selectedItems, new PhotoSelectAdapter.ItemActionListener() {
            @Override
            public void onItemAction(int position, boolean deleteAction) {
                // A delete tap updates the gallery grid state first, then removeItem cancels the
                // photo's task and takes it out of the list.
                if (deleteAction) {
                    // 从已选中移除，并更新相册的图片状态
                    if (selectedItems != null && position >= 0 && position < selectedItems.size()) {
                        SelectablePhoto photo = selectedItems.get(position).photo;
                        if (photosFragment != null) {
                            photosFragment.updatePhotoState(photo);
                        }
                        removeItem(photo);
                    }
                } else {
                    // 裁剪图片，单选
                    PhotoSelectAdapter adapter = SelectPhotoActivity.this.adapter;
                    CropItem item = null;
                    // A crop tap is only acted on once the background task has produced destPath
                    // and config; until then the tap is ignored.
                    if (position >= 0 && position < adapter.items.size()) {
                        item = adapter.items.get(position);
                    }
                    if (item != null && StringUtils.isNotBlank(item.destPath)
                            && item.config != null) {
                        PhotoProcessConfig config = item.config;
                        int outputWidth = config.getMaxWidth();
                        // Height keeps the config's aspect ratio, multiplying before dividing to
                        // limit integer loss; for example maxWidth 720, scaleW 9 and scaleH 16
                        // give 16 * 720 / 9 = 1280.
                        int outputHeight = config.getScaleH() * outputWidth / config.getScaleW();
                        String destinationFilePath = PhotoProcessConfig.getDestPath(item.destPath);
                        String topFragment = getTopFragmentName();
                        // If the crop page is already on top, the same fragment is reloaded with
                        // this photo's saved matrices and rotation, unless it is already showing
                        // this photo.
                        if (CropImageFragment.class.getSimpleName().equals(topFragment)) {
                            if (cropFragment != null && !adapter.currentPath.equals(item.photo.path)) {
                                setCurrentPath(item.photo.path);
                                cropFragment.updateParams(isSingleSelection(),
                                        // 这个位置是原始图片的路径
                                        item.photo.path,
                                        // 裁剪后的图片路径
                                        destinationFilePath,
                                        outputWidth,
                                        outputHeight,
                                        item.cropMatrix,
                                        // 图片的角度
                                        item.rotation,
                                        // 记录上一次个裁剪框的位置信息
                                        item.displayMatrix);
                            }
                        } else {
                            String filePath = item.photo.path;
                            Matrix cropMatrix = item.cropMatrix;
                            int rotation = item.rotation;
                            Matrix displayMatrix = item.displayMatrix;

                            // setCurrentPath marks the target in the selected list before
                            // switchPage, which hides that list when only one photo is selected.
                            setCurrentPath(filePath);
                            // 切换到fragment中，压栈到back里面
                            switchPage(CropImageFragment.class.getSimpleName());
                            if (cropFragment == null) {
                                cropFragment = CropImageFragment.newInstance(isSingleSelection(),
                                        filePath,
                                        destinationFilePath,
                                        outputWidth,
                                        outputHeight,
                                        cropMatrix,
                                        rotation,
                                        displayMatrix);
                            } else{
                                cropFragment.updateParams(isSingleSelection(), filePath, destinationFilePath, outputWidth,
                                        outputHeight,cropMatrix,rotation,displayMatrix);
                            }
                            // The back stack entry is named after CropImageFragment so
                            // getTopFragmentName can tell the crop page is on top.
                            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                            transaction.replace(R.id.sub_frame, cropFragment);
                            transaction.addToBackStack(CropImageFragment.class.getSimpleName());
                            transaction.commit();
                        }
                    }
                }
            }
        });
        photoRecyclerView.setAdapter(adapter);
        // Shows the starting button text, which already counts hasPicNum.
        updateCompleteButton(false);

        // 相册数据获取
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void[] params) {
                boolean result = false;
                Cursor cursor = PhotoQuery.query(SelectPhotoActivity.this);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        result = true;
                        if (!allPhotos.isEmpty()) {
                            allPhotos.clear();
                        }
                        do {
                            MediaItem item = new MediaItem();
                            // 照片的路径
                            item.path = cursor.getString(0);
                            if (!StringUtils.isBlank(item.path)) {
                                StoragePaths.getInstance();
                                // Photos under the StoragePaths root directory are skipped;
                                // continue in a do-while still evaluates moveToNext, so the loop
                                // advances.
                                if (item.path.startsWith(StoragePaths.getRootDir()) ) {
                                    continue;
                                }
                                item.folderId = cursor.getString(1);
                                // 照片所在的文件夹名字
                                item.folderName = cursor.getString(2);
                                item.orientation = cursor.getInt(4);
                                allPhotos.add(item);
                                for (int i = 0, len = CAMERA_FOLDER_NAMES.length; i < len; i++) {
                                    if (CAMERA_FOLDER_NAMES[i].equalsIgnoreCase(item.folderName)) {
                                        cameraPhotos.add(item);
                                    }
                                }
                            }
                        } while (cursor.moveToNext());
                    }
                }
                // 关闭游标
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Opens the album only when rows were found and the activity is still alive; with
                // an empty gallery no page is shown.
                if (result) {
                    if (!isFinishing()) {
                        handler.obtainMessage(MSG_GET_ALBUM_DATA).sendToTarget();
                    }
                }
            }
        }.execute();

        completeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tryFinishSelection();
            }
        });
    }

    /**
     * 等待图片处理完成后再返回选择结果
     */
    boolean waitingForProcess = false;

    /**
     * The title back button goes through onBackPressed so it steps back one page instead of always
     * closing.
     */
    @Override
    public final void handleGoBack() {
        onBackPressed();
    }

    @Override
    public final void onRightTextClick() {
        // On the crop page the right title text confirms the crop; on any other page it acts like
        // the complete button.
        super.onRightTextClick();
        // 判断是否是裁剪图片
        String topFragment = getTopFragmentName();
        if (CropImageFragment.class.getSimpleName().equals(topFragment)
                && cropFragment != null) {
            cropFragment.confirmCrop();
        } else {
            tryFinishSelection();
        }
    }

    /**
     * Checks run in order: an empty selection cancels when minPicNum is 0 or shows a toast
     * otherwise; with minPicNum 3 and two selected, a toast asks for at least 3. canFinish lets
     * only the first accepted tap proceed; when some crop outputs are still missing,
     * waitingForProcess makes the MSG_ALL_CROP_SUCCESS handler finish later.
     */
    private void tryFinishSelection(){
        int size = selectedItems == null ? 0 : selectedItems.size();
        if (size == 0) {
            if (minPicNum == 0) {
                setResult(RESULT_CANCELED);
                finish();
            } else {
                ToastMaker.showShortToast("你还没有选择照片哦");
            }
            return;
        }
        if (size < minPicNum) {
            ToastMaker.showShortToast("至少要选择" + minPicNum);
            return;
        }

            if (canFinish) {
                canFinish = false;
                if (allPathsReady()) {
                    // 全部选图成功之后，返回上一个页面，并且传图片路径过去，
                    returnSelectedPaths();
                } else {
                    waitingForProcess = true;
                    if (!isFinishing()) {
                        showProcessingDialog("图片处理中...");
                    }
                }
            }

    }

    /**
     * 裁剪图片完成
     */
    public final void onCropFinished(String path, String destination, Matrix op, int orientation, Matrix crop, PhotoProcessConfig pc) {
        // Called by the crop page with the original path, output path, matrices and config;
        // nothing changes when there is no selection, a blank path or no file at the output path.
        if (selectedItems == null || selectedItems.isEmpty()
                || StringUtils.isBlank(path) || StringUtils.isBlank(destination)) {
            return;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length(), path.length());
        }
        if (destination.startsWith("file://")) {
            destination = destination.substring("file://".length(), destination.length());
        }
        File destinationFile = new File(destination);
        if (!destinationFile.exists()) {
            return;
        }

        boolean find = false;
        for (CropItem item : selectedItems) {
            // Matching ignores case, and the matrices are copied into the item's own Matrix
            // objects with set, so later changes to op or crop by the caller do not reach the
            // item.
            if (item.photo.path.equalsIgnoreCase(path)) {
                item.destPath = destination;
                item.cropMatrix.set(op);
                item.displayMatrix.set(crop);
                item.rotation = orientation;
                if (pc != null) {
                    item.config = pc;
                }
                find = true;
            }
        }
        if (find) {
            // The manager is asked to run for this path only when it already holds results;
            // MSG_UPDATE_CROP then refreshes the list and count.
            if (cropTaskManager.results != null && !cropTaskManager.results.isEmpty()) {
                cropTaskManager.run(path);
            }
            handler.obtainMessage(MSG_UPDATE_CROP).sendToTarget();
        }
    }

    /**
     * Builds the result from each selected item's destPath in selection order; it finishes only
     * when at least one path exists.
     */
    final void returnSelectedPaths() {
        String[] result = null;
        if (selectedItems != null && !selectedItems.isEmpty()) {
            result = new String[selectedItems.size()];
            int index = 0;
            for (int i = 0; i < selectedItems.size(); i++) {
                result[index] = selectedItems.get(i).destPath;
                index++;
            }
        }

        if (result != null && result.length > 0) {
            int len = result.length;
            ArrayList<String> uniques = new ArrayList<String>(len);
            // 去掉重复的路径
            uniques.add(result[0]);
            for (int i = 1; i < result.length; i++) {
                if (!uniques.contains(result[i])) {
                    uniques.add(result[i]);
                }
            }

            // 将子计算线程的处理过后的图片重命名
            Locale l = Locale.getDefault();
            // Every output is moved into the selected-photo directory under one timestamp plus its
            // index, giving names like image_<time>_0.jpg and image_<time>_1.jpg, and the new
            // absolute paths replace the old ones.
            String imgName = "image_" + new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss_", l).format(new Date());
            for (int i = 0; i < uniques.size(); i++) {
                String path = uniques.get(i);
                File file = new File(path);
                StoragePaths.getInstance();
                String dstPath = StoragePaths.getSelectedPhotoDir();
                File desFile = new File(dstPath, imgName + i + ".jpg");
                file.renameTo(desFile);
                // 更新路径
                uniques.set(i, desFile.getAbsolutePath());
            }

            Intent data = new Intent();
            data.putExtra("data", uniques.toArray(new String[uniques.size()]));
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /**
     * 所有路径都生成成功，有可能存在裁剪的图片被取消的情况
     *
     * @return 是否都准备好
     */
    final synchronized boolean allPathsReady() {
        // An empty selection counts as ready; otherwise the scan stops at the first blank
        // destPath, so three items with the second blank give i = 1 and false.
        int size = selectedItems == null ? 0 : selectedItems.size();
        if (size <= 0) {
            return true;
        }
        int i = 0;
        while (i < size) {
            if (StringUtils.isBlank(selectedItems.get(i).destPath)) {
                break;
            }
            i++;
        }
        return i == size;
    }


    // 防止重复触发完成操作
    private boolean canFinish = true;

    @Override
    protected synchronized void onDestroy() {
        // Listeners are cleared before release so no callback reaches this activity during
        // teardown; tasks still outside the queue have their callback removed and are cancelled,
        // cached results are cleared and the temporary crop directory is deleted.
        if (cropTaskManager != null) {
            CropTaskManager manager = cropTaskManager;
            manager.listeners = null;
            manager.release();
            // 取消还未进入队列的任务
            if (manager.overflowTasks != null && !manager.overflowTasks.isEmpty()) {
                Iterator<Map.Entry<String, CropTask>> iterator = manager.overflowTasks.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, CropTask> entry = iterator.next();
                    entry.getValue().removeCallback(manager.getCallback());
                    entry.getValue().cancel(true);
                    iterator.remove();
                }
            }
            if (manager.results != null && !manager.results.isEmpty()) {
                manager.results.clear();
            }
            StoragePaths.getInstance();
            FileUtils2.deleteDir(StoragePaths.getTmpCropDir());
        }
        if (!isFinishing()) {
            hideWaitDialog();
        }
        if (handler != null) {
            // Removing all pending messages keeps queued crop results from running handleMessage
            // after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        if (memberPresenter != null) {
            memberPresenter.onPause();
        }
        super.onDestroy();
    }

    /**
     * 获取当前选中照片与已有照片的总数
     *
     * @return 总数
     */
    private int getTotalCount() {
        // For example two selected photos and hasPicNum 3 give 5.
        return (selectedItems == null ? 0 : selectedItems.size()) + hasPicNum;
    }

    /**
     * 更新完成按钮的文字
     */
    private void updateCompleteButton(boolean requestAnim) {
        // A total of 5 shows "完成(5)"; a total of 0 shows "完成" without a number.
        int total = getTotalCount();
        if (total > 0) {
            // 用户引导
            if (requestAnim) {
                showHintAnimation();
            }
            String compleText = String.format(Locale.getDefault(), "完成(%1$d)", total);
            selectedText.setText(compleText);
        } else {
            selectedText.setText("完成");
        }
    }

    /**
     * 是否已检查过裁剪提示对话框
     */
    boolean tipShown;

    /**
     * On the first call with a hint pending, the saved "crop_photo_tip" flag is read; if it was
     * never set, a TipDialog is shown and the method returns. Either dialog button calls back in
     * with tipShown set, so the flow falls through to the top banner. Only confirm saves the flag,
     * so after a cancel the dialog appears again in a later session.
     */
    final void showHintAnimation() {
        if (firstTipPending && !tipShown) {
            tipShown = true;
            // 判断是否已经显示过提示对话框
            ConfigEditor editor = ConfigEditor.getInstance();
            editor.useSection("ring_config");
            boolean hasTip = editor.getBoolean("crop_photo_tip", false);
            ConfigEditor.save();

            if (!hasTip) {
                // 显示第一次弹出框，确认后保存个标志
                TipDialog dialog;
                dialog = new TipDialog(this);
                dialog.listener = new TipDialog.TipDialogListener() {

                    @Override
                    public void onCancel() {
                        tipShown = true;
                        showHintAnimation();
                    }

                    @Override
                    public void onConfirm() {
                        ConfigEditor editor = ConfigEditor.getInstance();
                        editor.useSection("ring_config");
                        editor.putBoolean("crop_photo_tip", true);
                        ConfigEditor.save();
                        showHintAnimation();
                    }
                };
                dialog.show();
                return;
            }
        }

        // firstTipPending is cleared here, so the animated banner appears at most once per
        // activity instance; tapping it hides it.
        if (firstTipPending) {
            // 顶部提示只显示一次
            firstTipPending = false;
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.translate_up_down);
            popInfoText.startAnimation(anim);
            popInfoText.setVisibility(View.VISIBLE);
            popInfoText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    popInfoText.clearAnimation();
                    popInfoText.setVisibility(View.GONE);
                }
            });
        }
    }

    private boolean firstTipPending = true;

    // ---------------相册操作区域-----------------------------
    public final void showAlbum(MediaItem firstDir) {
        // 默认直接显示相册
        switchPage(AlbumFragment.class.getSimpleName());
        // The album fragment is added without a back stack entry, so it is the base page that
        // stays when photo and crop pages are popped.
        albumFragment = new AlbumFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.sub_frame, albumFragment).commit();
        if (firstDir != null && StringUtils.isNotBlank(firstDir.folderId)) {
            showPhotos(firstDir.folderId); // 切换到选择相片界面
        }
    }

    /**
     * The photos fragment is reused; a different non-blank folderId clears its list and cache so
     * the new folder loads fresh, while a blank folderId keeps the old folder. Each call pushes an
     * entry named after PhotosFragment.
     */
    public final void showPhotos(String folderId) {
        // 处在相册目录层时候，切换到选择相片层
        switchPage(PhotosFragment.class.getSimpleName());
        if (photosFragment == null) {
            photosFragment = PhotosFragment.newInstance(folderId);
        } else {
            // 相册文件夹发生改变时，清空旧数据
            PhotosFragment fragment = photosFragment;
            if (StringUtils.isNotBlank(folderId) && !fragment.folderId.equals(folderId)) {
                fragment.folderId = folderId;
                if (fragment.photoList != null) {
                    fragment.photoList.clear();
                }
                if (fragment.photoCache != null) {
                    fragment.photoCache.clear();
                }
            }
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.sub_frame, photosFragment);
        transaction.addToBackStack(PhotosFragment.class.getSimpleName());
        transaction.commit();
    }

    /**
     * True only for exactly one selected photo; it hides the selected list on the crop page and is
     * passed to the crop fragment.
     */
    final boolean isSingleSelection() {
        int size = selectedItems == null ? 0 : selectedItems.size();
        return size == 1;
    }

    /**
     * The adapter uses currentPath to mark the photo being cropped; the crop tap handler compares
     * it to skip reloading the same photo.
     */
    final void setCurrentPath(String path) {
        adapter.currentPath = path;
        adapter.notifyDataSetChanged();
    }

    /**
     * 保存最后的Matrix变化
     *
     * @param path          路径
     * @param currentMatrix 当前
     * @param orientation   旋转角度
     * @param lastMatrix    上次
     * @param crop          配置
     */
    public final void updateCropMatrix(String path, Matrix currentMatrix, int orientation,
                                       Matrix lastMatrix, PhotoProcessConfig crop) {
        if (selectedItems == null || selectedItems.isEmpty() || StringUtils.isBlank(path)) {
            return;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length(), path.length());
        }
        for (CropItem item : selectedItems) {
            if (item.photo.path.equalsIgnoreCase(path)) {
                // 记录上一次图片的位置信息
                item.cropMatrix.set(currentMatrix);
                item.displayMatrix.set(lastMatrix);
                item.rotation = orientation;
                if (crop != null) {
                    item.config = crop;
                }
                Logger.log().i("cropMatrix update display matrix:" + currentMatrix.toShortString());
            }
        }
    }

    /**
     * 点击返回按钮，根据不同页面，进行处理
     */
    @Override
    public void onBackPressed() {
        // The crop page decides its own exit through cancelCrop, the photos page pops back to the
        // album, and otherwise the default back handling applies, which closes the activity once
        // the back stack is empty.
        String top = getTopFragmentName();
        if (CropImageFragment.class.getSimpleName().equals(top)) {
            if (cropFragment != null) {
                cropFragment.cancelCrop();
            }
        } else if (PhotosFragment.class.getSimpleName().equals(top)) {
            showAlbumPage();
        } else {
            super.onBackPressed();
        }
    }

    public final void showAlbumPage() {
        switchPage(AlbumFragment.class.getSimpleName());
        popBackStackOnce();
    }

    /**
     * 从顶端移除一层
     */
    public final void popBackStackOnce() {
        // Pops the top entry by its id with POP_BACK_STACK_INCLUSIVE; with an empty back stack
        // nothing happens.
        FragmentManager fm = getSupportFragmentManager();
        int totalEntries = fm.getBackStackEntryCount();
        if (totalEntries > 0) {
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(totalEntries - 1);
            fm.popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * 获取顶层Fragment的名字
     *
     * @return 顶层Fragment的名字
     */
    final String getTopFragmentName() {
        // The name comes from the top back stack entry; with no entries the result matches none of
        // the page names, so callers take their default branch.
        String top = "";
        FragmentManager fm = getSupportFragmentManager();
        int totalEntries = fm.getBackStackEntryCount();
        if (totalEntries > 0) {
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(totalEntries - 1);
            top = entry.getName();
        }
        return top;
    }

    /**
     * 切换显示页
     *
     * @param page 页面对应的Fragment类名
     */
    final void switchPage(String page) {
        // Only titles and visibility change here; callers perform the fragment transactions. A
        // name other than the three pages changes nothing.
        if (AlbumFragment.class.getSimpleName().equals(page)) {
            titleView.setText("相册");
            refreshTitle();
            if (View.GONE == titleGroup.getVisibility()) {
                titleGroup.setVisibility(View.VISIBLE);
            }
            photoRecyclerView.setVisibility(View.VISIBLE);
        } else if (PhotosFragment.class.getSimpleName().equals(page)) {
            titleView.setText("选择照片");
            refreshTitle();
            if (View.GONE == titleGroup.getVisibility()) {
                titleGroup.setVisibility(View.VISIBLE);
            }
            photoRecyclerView.setVisibility(View.VISIBLE);
        } else if (CropImageFragment.class.getSimpleName().equals(page)) {
            titleView.setText("裁剪图片");
            setRightText("完成");
            popInfoText.clearAnimation();
            popInfoText.setVisibility(View.GONE);
            titleGroup.setVisibility(View.GONE);
            if (isSingleSelection()) {
                photoRecyclerView.setVisibility(View.GONE);
            } else {
                photoRecyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The dialog is shown through MSG_SHOW_DIALOG, and nothing is posted once the activity is
     * finishing.
     */
    public final void showProcessingDialog(String msg) {
        if (!isFinishing()) {
            Message m = handler.obtainMessage(MSG_SHOW_DIALOG);
            m.obj = msg;
            handler.sendMessage(m);
        }
    }

    public final void hideWaitDialog() {
        if (!isFinishing()) {
            Message m = handler.obtainMessage(MSG_HIDE_DIALOG);
            handler.sendMessage(m);
        }
    }

    /**
     * Toggles a photo: an already-selected one is removed and true is returned. A new one is
     * refused with false when the total reaches maxPicNum; for example maxPicNum 5, two selected
     * and hasPicNum 3 leave 0 remaining.
     */
    public final boolean addItem(SelectablePhoto item) {
        if (item == null) {
            return false;
        }

        if (!item.selected) {
            int remainCount = maxPicNum - getTotalCount();
            if (remainCount <= 0) {
                // A non-member at the limit is sent to phone validation, with taps within 1000 ms
                // ignored, and the blocked photo is kept in pendingMember for showMemberStatus to
                // add later.
                if (!OptAndRingStatusManager.getInstance().isMvMember()) {
                    // 普通用户达到上限时弹出会员开通提示
                    if(System.currentTimeMillis() - lastMemberClickTime > 1000) {
                        // 防止连续点击
                        lastMemberClickTime = System.currentTimeMillis();
                        pendingMember = item;
                        memberPresenter.validatePhone(String.format(Locale.getDefault(), "立即登录手机号，解锁%1$d张图片特权", 10), String.format(Locale.getDefault(), "立即绑定手机号，解锁%1$d张图片特权", 10));
                    }
                } else {
                    String pictureCountStr = String.format(Locale.getDefault(), "最多只能选择%1$d张照片哦！", maxPicNum);
                    toast(pictureCountStr);
                    return false;
                }
                return false;
            } else {
                if (selectedItems != null) {
                    selectedItems.add(new CropItem(item));
                    // 更新完成按钮的数字
                    handler.obtainMessage(MSG_UPDATE_PHOTO).sendToTarget();
                }
                // A path already processed is answered from the cached result; otherwise the
                // manager is started if needed and a task is offered to the queue. A full queue
                // puts the task in overflowTasks, which onDestroy and removeItem cancel.
                if (cropTaskManager != null) {
                    CropTaskManager manager = cropTaskManager;
                    String path = item.path;
                    if (manager.results.containsKey(path)) {
                        // 已处理过的图片直接回调结果
                        manager.dispatchResult(manager.results.get(path));
                    } else {
                        manager.startIfNeeded();
                        PhotoProcessInfo info = new PhotoProcessInfo(path);
                        CropTask task = new CropTask(info, manager.getCallback(), manager.mode == 0);
                        if (!manager.taskQueue.offer(task)) {
                            manager.overflowTasks.put(path, task);
                            Log.i(CropTaskManager.TAG, "not enough space in task queue!");
                        } else {
                            manager.queuedTasks.put(path, task);
                        }
                    }
                }
            }

        } else {
            // 如果已经是选定的图片，再次点击则是移除
            removeItem(item);
        }
        return true;
    }

    /**
     * Unfinished tasks for the path are cancelled with their callback removed first, so no result
     * arrives for a photo no longer selected; the overflow entry is dropped, while the queued
     * entry stays in its map.
     */
    private void removeItem(SelectablePhoto item) {
        // 取消该图片的处理任务
        if (cropTaskManager != null) {
            CropTaskManager manager = cropTaskManager;
            String path = item.path;
            if (manager.queuedTasks.containsKey(path)) {
                CropTask task = manager.queuedTasks.get(path);
                if (!task.finished) {
                    task.removeCallback(manager.getCallback());
                    task.cancel(true);
                }
            }
            if (manager.overflowTasks.containsKey(path)) {
                CropTask task = manager.overflowTasks.get(path);
                if (!task.finished) {
                    task.removeCallback(manager.getCallback());
                    task.cancel(true);
                }
                manager.overflowTasks.remove(path);
            }
        }
        // 从已选列表中移除
        if (selectedItems != null) {
            // Only the first CropItem with this path is removed, then MSG_UPDATE_CROP refreshes
            // the count and list.
            Iterator iterator = selectedItems.iterator();
            while (iterator.hasNext()) {
                CropItem e = (CropItem) iterator.next();
                if (item.path.equals(e.photo.path)) {
                    iterator.remove();
                    break;
                }
            }
            handler.obtainMessage(MSG_UPDATE_CROP).sendToTarget();
            // With nothing left selected the top hint banner is hidden.
            if (selectedItems.isEmpty()) {
                popInfoText.clearAnimation();
                popInfoText.setVisibility(View.GONE);
            }
        }
    }

    ////////////////////////////CropTaskListener////////////////////////////

    private CropTaskManager.CropTaskListener getListenerInstance() {
        // Created once and cached, so init's contains check finds the same object; each callback
        // only posts to the Handler, so the list changes happen in handleMessage.
        if (taskListener == null) {
            taskListener = new CropTaskManager.CropTaskListener() {
                @Override
                public void onSuccess(PhotoProcessInfo info) {
                    Bundle b = new Bundle();
                    b.putBoolean("resultCode", true);
                    b.putSerializable("data", info);
                    handler.obtainMessage(MSG_CROP_SUCCESS, b).sendToTarget();
                }

                @Override
                public void onFailure(PhotoProcessInfo info) {
                    Bundle b = new Bundle();
                    b.putBoolean("resultCode", false);
                    b.putSerializable("data", info);
                    handler.obtainMessage(MSG_CROP_SUCCESS, b).sendToTarget();
                }

                @Override
                public void onAllFinished() {
                    handler.obtainMessage(MSG_ALL_CROP_SUCCESS).sendToTarget();
                }
            };
        }
        return taskListener;
    }
    /////////////////////  会员优化相关    //////////////////

    private MemberContract.BaseMemberView memberPresenter;
    /**
     * Time of the last limit-reached member prompt, used to ignore taps within 1000 ms.
     */
    private long lastMemberClickTime;
    /**
     * Created on first use by any member callback and then shared by all of them.
     */
    private MemberDialogHelper memberHelper;
    private V3Ext statExt;
    private String statScene;
    @Override
    public final void showProgress() {
        if(memberHelper == null) {
            memberHelper = new MemberDialogHelper(this);
        }
        memberHelper.showProgress();
    }

    @Override
    public final void dismissProgress() {
        if(memberHelper == null) {
            memberHelper = new MemberDialogHelper(this);
        }
        memberHelper.dismissProgress();
    }

    // PresenterEvents.Callback of MemberContract.MemberView: a member request starts and ends.
    public final void onSuccess() {
        showProgress();
    }

    public final void onFailure() {
        dismissProgress();
    }

    @Override
    public final void showDiscountActivity(DiscountAct act, SmartCallInfo smartCall) {
        if (memberHelper == null) {
            memberHelper = new MemberDialogHelper(this);
        }
        // This activity is passed as the dialog's listener, so the dialog's buttons come back to
        // onConfirm and onSingleBuy.
        memberHelper.showMemberDialog(act, smartCall, 1,this);
    }

    @Override
    public final void showMemberStatus( int flag, MVMemberInfo mvMemberInfo) {
        // A member result raises maxPicNum by 5 only while it is below 10, so 9 becomes 14 and 10
        // stays 10; pendingMember is then replayed through addItem, which returns false when it is
        // null.
        if (mvMemberInfo != null) {
            if (mvMemberInfo.isMVMember()) {
                if (maxPicNum < 10) {
                    maxPicNum += 5;
                }
                if (addItem(pendingMember)) {
                    //会员的话直接选中已经添加到已选区域的图片
                    PhotosFragment fragment = photosFragment;
                    SelectablePhoto item = pendingMember;
                    if (item != null && fragment.photoMap != null && !fragment.photoMap.isEmpty() && fragment.photoMap.containsKey(item.id)) {
                        SelectablePhoto p = fragment.photoMap.get(item.id);
                        p.selected = true;
                        if (fragment.recyclerView != null && fragment.recyclerView.getChildCount() > 0) {
                            for (int j = 0; j < fragment.recyclerView.getChildCount(); j++) {
                                View view = fragment.recyclerView.getChildAt(j);
                                Object tHolder = view.getTag();
                                if (tHolder instanceof PhotoViewHolder) {
                                    //只刷新当前添加进去项
                                    boolean refresh = ((PhotoViewHolder) tHolder).updateSelection(p);
                                    if (refresh) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // pendingMember is cleared whatever the outcome; flag 1 toasts a login result, 2 a
            // binding result, and 0 a purchase result, where success also saves the member state
            // in ConfigManager.
            pendingMember = null;
            if (flag == 1) {
                toast(mvMemberInfo.isMVMember()?R.string.diy_login_already_member:R.string.login_success);
            } else if(flag == 2){
                toast(mvMemberInfo.isMVMember()?R.string.diy_bind_already_member:R.string.bind_success);
            } else if(flag == 0) {
                if (mvMemberInfo.isMVMember()) {
                    IconToast.show(this, R.drawable.icon_success, getString(R.string.mv_member_open_success_diymv));
                    ConfigManager.setMvMember(true);
                } else {
                    IconToast.show(this, R.drawable.icon_failed, getString(R.string.mv_member_open_failed));
                }
            }
        }
    }

    @Override
    public final void onConfirm() {
        // Sends the user's ids from the SDK config to the presenter; when the config is missing
        // only an error is logged. The stat is reported in both cases.
        final ConfigInfo infos = SdkManager.getInstance().getConfigInfo();
        if (infos != null) {
            memberPresenter.showMessage(infos.getUserExtId(), infos.getNickName(), infos.getCaller(), MyApplication.getInstance().accountInfo);
        }else {
            LogUtils.error("SelectPhotoActivity","ConfigInfo不应该为空");
        }
        StatHelper.getInstance().reportStat(mLoc,mLocId,mLocName,mLocType,"", "27",statExt,statScene, "FT10018","701");
    }

    @Override
    public final void onSingleBuy() {

    }

    /**
     * Photo blocked at the limit while the user was not a member; showMemberStatus adds it once
     * membership is confirmed and then clears it.
     */
    private SelectablePhoto pendingMember = null;

}
