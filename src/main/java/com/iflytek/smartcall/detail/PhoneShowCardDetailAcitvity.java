package com.iflytek.smartcall.detail;

import android.content.Context;
import android.content.Intent;

/**
 * 从推荐卡片打开的炫铃详情：同 PhoneShowDetailActivity，另带卡片上的名称作为未加载完时的标题
 */
public class PhoneShowCardDetailAcitvity extends PhoneShowDetailActivity {

    /**
     * @param id     炫铃 id
     * @param name   卡片上的名称
     * @param loc    打开来源，用于统计
     * @param ressrc 资源来源："0" 炫铃，"1" 铃声秀
     */
    public static void start(Context context, String id, String name, String loc, String ressrc) {
        Intent intent = new Intent(context, PhoneShowCardDetailAcitvity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        intent.putExtra("tag_loc", loc);
        intent.putExtra("ressrc", ressrc);
        context.startActivity(intent);
    }
}
