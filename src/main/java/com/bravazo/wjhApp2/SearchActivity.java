/*
 * The user types a keyword or taps a past one. The FromProduct extra decides whether the keyword
 * goes back to the calling product page or opens a new product page. Typed keywords are saved
 * through MallLocalDao's no-repeat insert before leaving. initData fills the history list from the
 * same store once in onCreate. The list shows the words of searchWords in the same order, so a
 * tapped row's position indexes searchWords directly. Clearing history asks for confirmation in a
 * HintDialog, and the deletion happens in hintSure.
 */
package com.bravazo.wjhApp2;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bravazo.wjhApp2.bean.SearchWord;
import com.bravazo.wjhApp2.dao.MallLocalDao;
import com.bravazo.wjhApp2.dialog.HintDialog;
import com.bravazo.wjhApp2.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends ActivityBase implements View.OnClickListener, HintDialog.HintListener, AdapterView.OnItemClickListener {

    //输入框
    private EditText search_word_et;
    //返回键
    private ImageView search_back_iv;
    //输入删除键
    private ImageView search_delete_iv;
    //搜索
    private TextView search_tv;
    //搜索记录标题部分
    private LinearLayout search_history_ll;
    //清除搜索记录
    private LinearLayout search_clean_ll;
    //搜索记录列表
    private ListView searchword_lv;
    //搜索关键词长度
    private int wordLength = 0;
    //本地搜索记录数据
    private MallLocalDao dao;
    //搜索记录
    private List<SearchWord> searchWords = new ArrayList<>();
    //搜索记录适配器
    private ArrayAdapter<String> adapter;
    //商品页传递的关键字，如有，则填入输入框
    private String keyWord = "";
    //从商品页进入，则返回商品页
    private boolean isFromProduct = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 19) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        setContentView(R.layout.activity_search);
        dao = MallLocalDao.getInstance(getApplicationContext());
        keyWord = getIntent().getStringExtra("KeyWord");
        // Decides where a chosen keyword goes: back to the caller as a result, or into a newly
        // started ProductActivity.
        isFromProduct = getIntent().getBooleanExtra("FromProduct", false);
        // initView reads keyWord, so the extras must be read first; initData needs dao and the
        // list view, so it runs last.
        initHead();
        initView();
        addListener();
        initData();

        ActivityList.addActivity(this);
    }

    private void addListener() {
        search_back_iv.setOnClickListener(this);
        search_delete_iv.setOnClickListener(this);
        search_tv.setOnClickListener(this);
        search_clean_ll.setOnClickListener(this);
        searchword_lv.setOnItemClickListener(this);
        //输入框内容监听
        search_word_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the clear icon depends on this length; the search action checks the trimmed
                // text itself.
                wordLength = s.length();
                if (wordLength > 0) {
                    search_delete_iv.setVisibility(View.VISIBLE);
                } else {
                    search_delete_iv.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //输入框获取焦点监听
        search_word_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (wordLength > 0) {
                        search_delete_iv.setVisibility(View.VISIBLE);
                    }
                } else {
                    search_delete_iv.setVisibility(View.INVISIBLE);
                }

            }
        });
    }

    /**
     * 点击删除键以后，光标定位到输入框后面
     *
     * @param edit
     */
    public void setEditTextSelection(EditText edit) {
        if (edit == null) {
            return;
        }

        edit.setSelection(edit.getEditableText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_back_iv:
                finish();
                break;
            case R.id.search_clean_ll:
                //确认是否清空搜索记录
                HintDialog dialog = new HintDialog("确定要清空历史搜索记录吗？");
                dialog.create(this);
                dialog.setHintListener(this);
                dialog.show();
                break;
            case R.id.search_delete_iv:
                // Fires the watcher, which also sets the length to 0 and hides the icon.
                search_word_et.setText("");
                wordLength = 0;
                break;
            case R.id.search_tv:
                String word = search_word_et.getText().toString().trim();
                if ("".equals(word)) {
                    Toast.makeText(this, "输入搜索内容", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Stored before either navigation branch, so both paths record the keyword.
                dao.insertSearchByNoRepeat(new SearchWord("", word));
                // From a product page, the keyword goes back as a RESULT_OK extra and this screen
                // closes. Otherwise a ProductActivity starts with KeyWordSearch set, and this
                // screen stays on the back stack.
                if (isFromProduct) {
                    Intent intent = new Intent();
                    intent.putExtra("KeyWord", word);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    Intent intent = new Intent(SearchActivity.this, ProductActivity.class);
                    intent.putExtra("KeyWord", word);
                    intent.putExtra("KeyWordSearch", true);
                    startActivity(intent);
                }
                break;
        }
    }

    private void initView() {
        search_word_et = (EditText) findViewById(R.id.search_word_et);
        search_back_iv = (ImageView) findViewById(R.id.search_back_iv);
        search_delete_iv = (ImageView) findViewById(R.id.search_delete_iv);
        search_tv = (TextView) findViewById(R.id.search_tv);
        search_history_ll = (LinearLayout) findViewById(R.id.search_history_ll);
        search_clean_ll = (LinearLayout) findViewById(R.id.search_clean_ll);
        searchword_lv = (ListView) findViewById(R.id.searchword_lv);
        // A preset keyword is placed in the box with the cursor after its last character.
        if (!"".equals(keyWord)) {
            search_word_et.setText(keyWord);
            setEditTextSelection(search_word_et);
        }
    }

    //初始化搜索记录
    private void initData() {
        List<String> data = new ArrayList<>();
        List<SearchWord> sr = dao.getAllSearchWord();
        // A null or empty result leaves searchWords as it was, which in onCreate is the empty
        // initial list.
        if (sr != null && sr.size() > 0) {
            searchWords.clear();
            searchWords.addAll(sr);
        }
        // The history header is hidden when there are no words. data is built in searchWords
        // order, so list positions match.
        if (searchWords.size() > 0) {
            search_history_ll.setVisibility(View.VISIBLE);
            for (int i = 0; i < searchWords.size(); i++) {
                data.add(searchWords.get(i).getWord());
            }
        } else {
            search_history_ll.setVisibility(View.GONE);
        }
        // On the first call the adapter is built around the local data list; on later calls only
        // notifyDataSetChanged runs.
        if (adapter == null) {
            adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, data);
            searchword_lv.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 确认以后，清除所有搜索记录
     */
    @Override
    public void hintSure() {
        // Clears the stored history, the in-memory list and the adapter's rows together, so no
        // visible row is left pointing at a removed entry.
        search_history_ll.setVisibility(View.GONE);
        dao.deleteAllSearch();
        searchWords.clear();
        if (adapter != null) {
            adapter.clear();
        }
    }

    /**
     * 历史搜索记录点击以后，跳转到商品页
     *
     * @param parent
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is a valid index into searchWords because the list rows were built from it one
        // to one.
        SearchWord sr = searchWords.get(position);
        if (isFromProduct) {
            Intent intent = new Intent();
            intent.putExtra("KeyWord", sr.getWord());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Intent intent = new Intent(this, ProductActivity.class);
            intent.putExtra("KeyWord", sr.getWord());
            intent.putExtra("KeyWordSearch", true);
            startActivity(intent);
        }
    }

    /**
     * Same status-bar padding as the registration screen: a top strip sized to the status bar
     * height and colored, only on API 19 and above.
     */
    private void initHead() {
        if (Build.VERSION.SDK_INT >= 19) {
            LinearLayout top_state_color_ll = (LinearLayout) findViewById(R.id.top_state_color_ll);
            int statusBarHeight = DisplayUtil.getStatusBarHeight(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
            layoutParams.gravity = Gravity.TOP;
            top_state_color_ll.setLayoutParams(layoutParams);
            top_state_color_ll.setBackgroundColor(getResources().getColor(R.color.statusColor));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityList.removeActivity(this);
    }
}
