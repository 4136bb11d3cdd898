/*
 * Lets the user pick a nation from a fixed in-memory list and returns the choice to the calling
 * activity. onCreate sets up the layout and base chrome, then wires the side letter bar before
 * filling the list. The bar's callback reads the nations field, which loadNations assigns later in
 * the same onCreate, so it is set before any tap can arrive. A tap on a row puts that row's name
 * and id into a result intent with code 129 and finishes.
 */
package cn.quaderex.feitu.activity.real;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.quaderex.base.BaseActivity;
import cn.quaderex.feitu.activity.real.view.contact.ContactAdapter;
import cn.quaderex.feitu.activity.real.view.contact.ContactItem;
import cn.quaderex.feitu.activity.real.view.contact.SideBar;

import com.example.administrator.feituapp.R;

import java.util.ArrayList;

public class SelectNationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private ListView listView;
    private ArrayList<ContactItem> nations;
    private SideBar sideBar;

    private void initView() {
        listView = findViewById(R.id.listView);
        sideBar = findViewById(R.id.side_bar);
        sideBar.setOnStrSelectCallBack(new SideBar.OnStrSelectListener() {
            @Override
            public void onStrSelect(int position, String str) {

                // Scans in list order and jumps to the first item whose letter matches the tapped
                // one, ignoring case. If nothing matches, the list stays where it is.
                for (int i = 0; i < nations.size(); i++) {

                    if (str.equalsIgnoreCase(nations.get(i).getLetter())) {

                        listView.setSelection(i);
                        break;
                    }
                }
            }
        });
    }


    private void loadNations() {

        nations = new ArrayList<>();

        // Entries are kept in insertion order, which is the order the side bar's linear scan
        // walks.
        nations.add(new ContactItem("中国", "156"));
        nations.add(new ContactItem("韩国", "410"));
        nations.add(new ContactItem("美国", "840"));
        nations.add(new ContactItem("其他", "000"));
        nations.add(new ContactItem("英国", "826"));

        ContactAdapter adapter = new ContactAdapter(this, nations);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(this);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_nation);
        initStatusBar();
        initTitle();
        initBackBtn();
        initView();
        loadNations();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Takes the item from the adapter view at the clicked position, not from the nations field
        // directly.
        ContactItem item = (ContactItem) parent.getItemAtPosition(position);
        Intent intent = new Intent();
        intent.putExtra("SELECT_NATION", item.getName());
        intent.putExtra("SELECT_NATION_ID", item.getId());
        // The caller tells this pick apart by code 129 and must read the SELECT_NATION and
        // SELECT_NATION_ID keys.
        setResult(129, intent);
        finish();
    }

}
