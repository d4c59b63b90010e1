/*
 * Opens LeaveMsgBoardFragment by class name inside BaseTitleFragmentActivity. It then builds a
 * two-comment protobuf reply, parses its bytes with QueryLeaveWordParams, and hands the
 * QueryLeaveWordResult to the presenter's onRefreshSuccess. The list is then laid out and checked:
 * the second comment replies to the first, through rpid and rpusname, and its row must show its
 * own author's name.
 */
package com.iflytek.kuyin.bizmine.mainpage.messageboard;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.iflytek.kuyin.bizmine.R;
import com.iflytek.kuyin.bizmine.mainpage.messageboard.request.QueryLeaveWordParams;
import com.iflytek.kuyin.bizmine.mainpage.messageboard.request.QueryLeaveWordResult;
import com.iflytek.kuyin.service.entity.CommentProtobuf;
import com.iflytek.kuyin.service.entity.QueryRingCommentResponseProtobuf.QueryRingCommentResponse;
import com.iflytek.kuyin.service.entity.UserSimpleProtobuf;
import com.iflytek.lib.view.BaseFragmentActivity;
import com.iflytek.lib.view.BaseTitleFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeaveMsgBoardFragmentTest {

    @Test
    public void theBoardShowsThePostsOfTheReply() {
        // the rows' avatars: Fresco's views without its native start-up
        ImagePipelineFactory.initialize(ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication()).build());
        // Together with the pipeline factory above, this has to run before the activity inflates
        // any row that holds a SimpleDraweeView.
        SimpleDraweeView.initialize(new PipelineDraweeControllerBuilderSupplier(RuntimeEnvironment.getApplication()));
        // the user main page opens the board through IUser.goToLeaveMsgBoard: the fragment by name
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseTitleFragmentActivity.class)
                .putExtra(BaseFragmentActivity.KEY_FRAGMENT_CLASS_NAME, LeaveMsgBoardFragment.class.getName())
                .putExtra("user_id", "u1");
        // KEY_FRAGMENT_CLASS_NAME names the fragment the activity hosts, and getFragment below
        // returns that instance. The user_id u1 matches the id the params are created with.
        BaseTitleFragmentActivity activity = Robolectric.buildActivity(BaseTitleFragmentActivity.class, intent)
                .setup().get();
        LeaveMsgBoardFragment fragment = (LeaveMsgBoardFragment) activity.getFragment();

        // Retcode 0000 marks the reply as successful. Comment c1 comes from user u2, and c2 comes
        // from user u1 and points back at c1 through rpid and rpusname.
        QueryRingCommentResponse reply = QueryRingCommentResponse.newBuilder().setRetcode("0000")
                .addData(CommentProtobuf.Comment.newBuilder().setId("c1").setContent("hello board")
                        .setUser(UserSimpleProtobuf.UserSimple.newBuilder().setUsid("u2").setUsrname("Amy")))
                .addData(CommentProtobuf.Comment.newBuilder().setId("c2").setContent("thanks")
                        .setRpid("c1").setRpusname("Amy")
                        .setUser(UserSimpleProtobuf.UserSimple.newBuilder().setUsid("u1").setUsrname("Bob")))
                .build();
        // The serialized bytes go through the params' own parseResult, so the page the presenter
        // gets comes from the same decoding as a real reply. mPresenter is then cast to
        // LeaveMsgBoardPresenter to deliver the page as a successful refresh.
        QueryLeaveWordResult page = (QueryLeaveWordResult) QueryLeaveWordParams.create("u1", 0)
                .parseResult(reply.toByteArray());
        ((LeaveMsgBoardPresenter) fragment.mPresenter).onRefreshSuccess(page);

        // A RecyclerView creates its child views only on layout, so it is measured and laid out at
        // 480 by 800 before getChildAt is used.
        RecyclerView list = activity.findViewById(R.id.xrecyclerview);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // There is one item per comment. Row 0 shows c1's content. Row 1 must show the name of
        // c2's writer rather than the name held in rpusname, which is the person replied to.
        assertEquals(2, list.getAdapter().getItemCount());
        TextView first = list.getChildAt(0).findViewById(R.id.comment_content_tv);
        assertEquals("hello board", first.getText().toString());
        TextView name = list.getChildAt(1).findViewById(R.id.comment_name_tv);
        assertEquals("Bob", name.getText().toString());
    }
}
