/*
 * Lists the fixed fault types and returns the one the user taps to the caller. An incoming
 * "faulttype" extra is read before the list is built, so the earlier choice shows as selected. A
 * tap returns the bean under the same key with RESULT_OK; the back button closes the screen
 * without setting a result.
 */
package com.didi.drivingrecorder.user.lib.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.didi.drivingrecorder.user.lib.R;
import com.didi.drivingrecorder.user.lib.util.StatusBarUtil;
import com.didi.drivingrecorder.user.lib.biz.faultreport.FaultTypeAdapter;
import com.didi.drivingrecorder.user.lib.biz.faultreport.FaultTypeBean;
import com.didi.drivingrecorder.user.lib.biz.faultreport.FaultTypeSelectListener;
import com.didi.drivingrecorder.user.lib.biz.model.FaultTypeBeanEnum;

import java.util.ArrayList;
import java.util.List;

/**
 * 故障类型列表选择页面
 */
public class FaultTypeActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private RelativeLayout backLayout;
    private FaultTypeAdapter adapter;
    /**
     * Holds the choice passed in by the caller for marking the list; null if none was passed.
     */
    private FaultTypeBean selectedType;    //所选故障类型

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //改变状态栏颜色
        StatusBarUtil.setColor(this, getResources().getColor(R.color.dru_bg_titlebar), 0);
        setContentView(R.layout.activity_fault_type);
        backLayout = findViewById(R.id.back);
        backLayout.setOnClickListener(backClickListener);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        Intent intent = getIntent();
        //判断故障类型反显
        if (intent.hasExtra("faulttype")) {
            // Must run before buildFaultTypes, because markSelected reads selectedType while the
            // list is built.
            selectedType = (FaultTypeBean) intent.getSerializableExtra("faulttype");
        }
        //初始化故障类型列表数据
        adapter = new FaultTypeAdapter(this, buildFaultTypes());
        adapter.setOnSelectListener(selectListener);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the nine types in a fixed display order. Each bean is a new object, and only the one
     * whose enum equals selectedType's is marked as selected.
     */
    private List<FaultTypeBean> buildFaultTypes() {
        FaultTypeBean bean;
        List<FaultTypeBean> list = new ArrayList<>();

        bean = new FaultTypeBean(FaultTypeBeanEnum.FAULTTYPE_BOOT);
        markSelected(bean, selectedType);
        list.add(bean);

        bean = new FaultTypeBean(FaultTypeBeanEnum.FAULTTYPE_SCREENNORESPONSE);
        markSelected(bean, selectedType);
        list.add(bean);

        bean = new FaultTypeBean(FaultTypeBeanEnum.FAULTTYPE_SCREENBLACK);
        markSelected(bean, selectedType);
        list.add(bean);

        bean = new FaultTypeBean(FaultTypeBeanEnum.FAULTTYPE_KEY);
        markSelected(bean, selectedType);
        list.add(bean);

        bean = new FaultTypeBean(FaultTypeBeanEnum.FAULTTYPE_APPEARANCE);
        markSelected(bean, selectedType);
        list.add(bean);

        bean = new FaultTypeBean(FaultTypeBeanEnum.FAULTTYPE_CONNECT);
        markSelected(bean, selectedType);
        list.add(bean);

        bean = new FaultTypeBean(FaultTypeBeanEnum.FAULTTYPE_FRONTCAMERA);
        markSelected(bean, selectedType);
        list.add(bean);

        bean = new FaultTypeBean(FaultTypeBeanEnum.FAULTTYPE_BACKCAMERA);
        markSelected(bean, selectedType);
        list.add(bean);

        bean = new FaultTypeBean(FaultTypeBeanEnum.FAULTTYPE_OTHER);
        markSelected(bean, selectedType);
        list.add(bean);
        return list;
    }

    /**
     * Compares by enum identity rather than by bean, because the incoming bean is a deserialized
     * copy; a null on either side marks nothing.
     */
    private void markSelected(FaultTypeBean toBean, FaultTypeBean formBean) {
        if (toBean == null || formBean == null)
            return;
        if (toBean.getFaultTypeBeanEnum() == formBean.getFaultTypeBeanEnum()) {
            toBean.setSelected(true);
        }
    }

    /**
     * Finishing without setResult returns the default cancelled result, which FaultReportActivity
     * only logs.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            FaultTypeActivity.this.finish();
        }
    };

    private FaultTypeSelectListener selectListener = new FaultTypeSelectListener() {
        @Override
        public void onSelected(FaultTypeBean type) {
            Intent intent = new Intent();
            // Uses the same "faulttype" key that FaultReportActivity reads on request code 1.
            intent.putExtra("faulttype", type);
            FaultTypeActivity.this.setResult(RESULT_OK, intent);
            FaultTypeActivity.this.finish();
        }
    };
}
