/*
 * Lets the user pick a replacement for one workout item. The launcher passes the current item, a
 * parent id, a type that chooses which asset JSON list is offered, and a code. The current item is
 * shown at the top with the candidates listed below. Tapping a candidate gives it the parent id
 * and opens SportItemSettingActivity. When that screen returns a bundle holding "item", the record
 * is passed on under the launch code and this screen closes.
 */
package com.hg.fitkeep.walk.fit.activity.workout;

import app.common.LocaleHelper;
import app.common.AssetBitmapLoader;
import app.common.SportDataLoader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hg.fitkeep.walk.fit.R;
import com.hg.fitkeep.walk.fit.adapter.ItemChangeSportAdapter;
import com.hg.fitkeep.walk.fit.greendao.SportItemBaseRecord;

import java.util.ArrayList;

public class SportChangeActivity extends AppCompatActivity {

    public ImageView iconImage;
    public TextView nameText;
    public TextView detailText;
    public RecyclerView recyclerView;
    /**
     * The code given to launch. It serves as the request code and is returned as the result code
     * by onActivityResult.
     */
    public int resultCode;

    /**
     * The adapter is built on sportList before any data exists. loadData later fills that same
     * list and notifies the adapter, so the field must keep the same list instance.
     */
    public final void initViews() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true); // 显示返回按钮
            actionBar.setTitle("Replace Action");
        }
        nameText = findViewById(R.id.text_name);
        detailText = findViewById(R.id.text_detail);
        iconImage = findViewById(R.id.image_icon);
        recyclerView = findViewById(R.id.rv_actions);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ItemChangeSportAdapter(sportList);
        adapter.setListener(new ItemChangeSportAdapter.OnSportItemClickListener() {
            @Override
            public void onSportItemClick(SportItemBaseRecord record, int position) {
                // Gives the chosen record the parent id of the item being replaced. It is then
                // opened for editing with itemType 1, whose Save returns it, and code 1.
                selectedIndex = position;
                //打开
                record.setParentId(parentId);
                SportItemSettingActivity.launch(SportChangeActivity.this, record, 1, 1);
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * The candidate list is loaded only when a current record was passed. Type 1 reads
     * select_day_action.json and other types read select_sport.json. The detail line shows "x12"
     * for counts or "30s" for timed items.
     */
    public final void loadData() {
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("bundle");
        if (bundle != null) {
            // 单个对象
            SportItemBaseRecord item = bundle.getParcelable("list");
            parentId = bundle.getLong("id");
            sportType = bundle.getInt("type");
            resultCode = bundle.getInt("code");
            if (item != null) {
                nameText.setText(item.getSportNames());
                detailText.setText(item.sportType == 1 ? ("x" + item.sportCount) : (item.sportTime + "s"));
                String path = "action_fun/" + item.getSportImg() + "/icon.png";
                iconImage.setImageBitmap(AssetBitmapLoader.loadBitmapCopy(this, path));
                // Clearing before addAll keeps a repeated load from duplicating entries.
                sportList.clear();
                sportList.addAll(SportDataLoader.getInstance().loadSportItems(sportType == 1 ? "select_day_action.json" : "select_sport.json"));
                adapter.notifyDataSetChanged();
            }
        }
    }

    public ArrayList<SportItemBaseRecord> sportList = new ArrayList<>();
    public ItemChangeSportAdapter adapter;
    /**
     * Parent id from the launch bundle, copied onto whichever candidate is tapped.
     */
    public long parentId;
    public int sportType;

    /**
     * The same code is sent as the request code and as the "code" extra, so the result can be
     * returned under the caller's own code.
     */
    public static void launch(Activity activity, long id, int type, SportItemBaseRecord record, int code) {
        Intent intent = new Intent(activity, SportChangeActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("list", record);
        bundle.putLong("id", id);
        bundle.putInt("type", type);
        bundle.putInt("code", code);
        intent.putExtra("bundle", bundle);
        activity.startActivityForResult(intent, code);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_change);
        LocaleHelper.applyLocale(this);
        initViews();
        loadData();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    public int selectedIndex;

    /**
     * requestCode and the incoming resultCode are ignored. Any returned bundle holding an "item"
     * record is forwarded as this screen's result. Closing the setting screen returns no data, so
     * this screen stays open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            Bundle bundle = data.getBundleExtra("bundle");
            if (bundle != null) {
                SportItemBaseRecord record = bundle.getParcelable("item");
                if (record != null) {
                    Intent intent = new Intent();
                    Bundle b = new Bundle();
                    b.putParcelable("item", record);
                    intent.putExtra("bundle", b);
                    setResult(this.resultCode, intent);
                    finish();
                }
            }
        }
    }
}
