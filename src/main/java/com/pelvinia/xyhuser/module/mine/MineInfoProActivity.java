/*
 * Fetches the school's profession groups, flattens them into one list of header and item rows for
 * a RecyclerView with a sticky header, and returns the tapped row to the caller as JSON. onCreate
 * builds the views and adapter first, then requestData loads the groups, and onNext stores them
 * and calls showList, which rebuilds data and pushes it into the adapter. The sticky container's
 * callback reads the adapter's row at the reported position to show the current group name. A row
 * click serializes that row's bean with Gson into the "data" extra and finishes with RESULT_OK.
 */
package com.pelvinia.xyhuser.module.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelvinia.xyhuser.R;
import com.pelvinia.xyhuser.base.BaseObserver;
import com.pelvinia.xyhuser.base.ToolbarActivity;
import com.pelvinia.xyhuser.entity.SchoolProVo;
import com.pelvinia.xyhuser.module.mine.pro.MineProAdapter;
import com.pelvinia.xyhuser.module.mine.pro.MineProHead;
import com.pelvinia.xyhuser.module.mine.pro.OnItemClickListener;
import com.pelvinia.xyhuser.net.ApiProvider;
import com.pelvinia.xyhuser.widget.sticky.StickyHeadContainer;
import com.pelvinia.xyhuser.widget.sticky.StickyItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class MineInfoProActivity extends ToolbarActivity {

    private RelativeLayout rlMineWalletCon;
    private RecyclerView rvMinePro;
    private StickyHeadContainer proShc;
    private TextView tvMineProCatName;
    private RelativeLayout fl;
    private MineProAdapter multiTypeAdapter;
    private List<SchoolProVo> proVoList;
    /**
     * Stays null until the first showList, so the adapter created in initView starts with a null
     * list.
     */
    List<MineProHead<SchoolProVo.ProfessionTypeDateBean>> data;
    private int mStickyPosition;
    public static void start(Activity activity, int requestCode){
        Intent intent = new Intent(activity, MineInfoProActivity.class);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_info_pro);
        initView();
        requestData();
    }

    private void requestData() {
        showLoading("加载中...");
        // The request runs on the computation scheduler, and results are delivered on the main
        // thread because onNext goes on to update the adapter.
        ApiProvider.getConfigApi().schoolProfeList()
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<SchoolProVo>>(this) {
                    @Override
                    public void onNext(List<SchoolProVo> schoolProVos) {
                        proVoList = schoolProVos;
                        showList();
                    }
                });
    }

    private void showList() {
        List<SchoolProVo.ProfessionTypeDateBean> list = new ArrayList<>();
        // Each group adds one header row with itemType 2 named after its professionType, followed
        // by its children; for example, groups with 3 and 2 children give 2 + 5 = 7 rows.
        for (int i = 0; i < proVoList.size(); i++) {
            SchoolProVo.ProfessionTypeDateBean professionTypeDateBean = new SchoolProVo.ProfessionTypeDateBean();
            professionTypeDateBean.setItemType(2);
            professionTypeDateBean.setName(proVoList.get(i).getProfessionType());
            list.add(professionTypeDateBean);
            for (int j = 0; j < proVoList.get(i).getProfessionTypeDate().size(); j++) {
                SchoolProVo.ProfessionTypeDateBean date = proVoList.get(i).getProfessionTypeDate().get(j);
                // Each child is copied into a new bean with itemType 1, carrying over id, code,
                // name, level and parentCode.
                SchoolProVo.ProfessionTypeDateBean dateBean = new SchoolProVo.ProfessionTypeDateBean(1, date.getId(), date.getCode(), date.getName(), date.getLevel(), date.getParentCode());
                list.add(dateBean);
            }
        }
        data = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            // Each row is wrapped with its own item type and name, so the wrapper's type follows
            // the 2 or 1 set above.
            data.add(new MineProHead(list.get(i), list.get(i).getItemType(), list.get(i).getName()));
        }

        Log.e(getClass().getSimpleName(), proVoList.toString() + "");
        // The rebuilt list replaces the adapter's data, and the full notify redraws every row.
        multiTypeAdapter.setData(data);
        multiTypeAdapter.notifyDataSetChanged();
    }

    private void initView() {
        rlMineWalletCon = (RelativeLayout) findViewById(R.id.rl_mine_wallet_con);
        rvMinePro = (RecyclerView) findViewById(R.id.rv_mine_pro);
        proShc = (StickyHeadContainer) findViewById(R.id.pro_shc);
        tvMineProCatName = (TextView) findViewById(R.id.tv_mine_pro_cat_name);
        fl = (RelativeLayout) findViewById(R.id.fl);

        proShc.setDataCallback(new StickyHeadContainer.DataCallback() {
            @Override
            public void onDataChange(int pos) {
                mStickyPosition = pos;
                // The cast holds because showList only wraps ProfessionTypeDateBean objects, and
                // pos must be a valid index into the adapter's current data.
                SchoolProVo.ProfessionTypeDateBean data = (SchoolProVo.ProfessionTypeDateBean) multiTypeAdapter.getData().get(pos).getData();
                tvMineProCatName.setText(data.getName());
            }
        });
        rvMinePro.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The 2 passed here is the same value showList gives group header rows as their itemType.
        rvMinePro.addItemDecoration(new StickyItemDecoration(proShc,2));
        multiTypeAdapter = new MineProAdapter(data);
        multiTypeAdapter.setItemClickListener(new OnItemClickListener<SchoolProVo.ProfessionTypeDateBean>() {
            @Override
            public void onItemClick(View view, SchoolProVo.ProfessionTypeDateBean data, int position) {
                Gson gson=new Gson();
                // The whole bean is serialized, including itemType, and the caller receives it as
                // a JSON string under "data".
                String schoolDate = gson.toJson(data);
                Intent intent = new Intent();
                intent.putExtra("data",schoolDate);
                setResult(RESULT_OK,intent);
                finish();
            }
        });
        rvMinePro.setAdapter(multiTypeAdapter);
        setTitle("选择专业");
    }

}
