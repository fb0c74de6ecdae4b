/*
 * Full-screen search dialog with a text field, a search button and a list of saved history words
 * read from MallLocalDao. onAttach stores the context and the DAO, and onCreateDialog then
 * prefills the field from the "KeyWord" argument, wires the listeners and fills the history list.
 * A search saves the trimmed word, starts ProductActivity with it as "KeyWord" and dismisses the
 * dialog. Tapping a history row does the same with that word but saves nothing. Clearing the
 * history asks for confirmation through HintDialog, and hintSure then hides the section and
 * deletes every saved word.
 */
package com.bravazo.wjhApp2.frag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import com.bravazo.wjhApp2.ProductActivity;
import com.bravazo.wjhApp2.R;
import com.bravazo.wjhApp2.bean.SearchWord;
import com.bravazo.wjhApp2.dao.MallLocalDao;
import com.bravazo.wjhApp2.dialog.HintDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class FullSearchDialogFragment extends DialogFragment implements View.OnClickListener, HintDialog.HintListener,
		AdapterView.OnItemClickListener {
	private EditText search_word_et;
	private ImageView search_back_iv, search_delete_iv;
	private TextView search_tv;
	private LinearLayout search_history_ll, search_clean_ll;
	private ListView searchword_lv;
	private View view;
	private Context context;
	private ArrayAdapter<String> adapter;
	private MallLocalDao dao;
	/**
	 * The last text length seen by the text watcher; the focus listener reads it to decide whether
	 * the delete icon should reappear.
	 */
	private int wordLength = 0;
	/**
	 * Row positions match the adapter's rows, because initData builds the adapter's strings in
	 * this list's order.
	 */
	private List<SearchWord> searchWords = new ArrayList<>();
	private String keyWord = "";

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		dao = MallLocalDao.getInstance(context);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Dialog_FullScreen);
		// The layout is inflated only once, and later onCreateDialog calls reuse the same view.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.frag_search_dialog, null);
		}
		builder.setView(view);
		if (getArguments() != null) {
			// A missing argument leaves keyWord empty, and initView skips the prefill in that
			// case.
			keyWord = getArguments().getString("KeyWord", "");
		}
		// initView has to assign the widgets before addListener and initData use them.
		initView();
		addListener();
		initData();
		return builder.create();
	}

	private void addListener() {
		search_back_iv.setOnClickListener(this);
		search_delete_iv.setOnClickListener(this);
		search_tv.setOnClickListener(this);
		search_clean_ll.setOnClickListener(this);
		searchword_lv.setOnItemClickListener(this);
		search_word_et.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// For example, typing "ab" gives a length of 2 and shows the icon, while deleting
				// both characters gives 0 and makes it invisible, keeping its layout space.
				wordLength = s.length();
				if (wordLength > 0) {
					search_delete_iv.setVisibility(View.VISIBLE);
				} else {
					search_delete_iv.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		search_word_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus shows the icon only if text is present, while losing focus hides
				// it regardless of the text.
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

	public void setEditTextSelection(EditText editText) {
		if (editText == null)
			return;
		// Moves the cursor to the end of the text; for a five-character word the selection lands
		// at 5.
		editText.setSelection(editText.getEditableText().length());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_back_iv:
				getDialog().dismiss();
				break;
			case R.id.search_clean_ll:
				// On confirmation HintDialog calls back hintSure on this fragment.
				HintDialog dialog = new HintDialog("确定要清空历史搜索记录吗？");
				dialog.create(getActivity());
				dialog.setHintListener(this);
				dialog.show();
				break;
			case R.id.search_delete_iv:
				search_word_et.setText("");
				wordLength = 0;
				break;
			case R.id.search_tv:
				// Because the text is trimmed, input made only of spaces counts as empty and
				// produces the toast instead of a search.
				String word = search_word_et.getText().toString().trim();
				if ("".equals(word)) {
					Toast.makeText(getActivity(), "输入搜索内容", Toast.LENGTH_SHORT).show();
				} else {
					// The word is saved before leaving, so it appears in the history the next time
					// the dialog opens.
					dao.insertSearchByNoRepeat(new SearchWord("",word));//保存搜索
					Intent intent = new Intent(getActivity(), ProductActivity.class);
					intent.putExtra("KeyWord", word);
					startActivity(intent);
					dismiss();
				}
				break;
			default:
				break;
		}
	}

	private void initView() {
		search_word_et = view.findViewById(R.id.search_word_et);
		search_back_iv = view.findViewById(R.id.search_back_iv);
		search_delete_iv = view.findViewById(R.id.search_delete_iv);
		search_tv = view.findViewById(R.id.search_tv);
		search_history_ll = view.findViewById(R.id.search_history_ll);
		search_clean_ll = view.findViewById(R.id.search_clean_ll);
		searchword_lv = view.findViewById(R.id.searchword_lv);
		if (!"".equals(keyWord)) {
			search_word_et.setText(keyWord);
			setEditTextSelection(search_word_et);
		}
	}

	private void initData() {
		List<String> words = new ArrayList<>();
		List<SearchWord> newSearchWords = dao.getAllSearchWord();
		// A null or empty result from the DAO leaves searchWords as it was.
		if (newSearchWords != null && newSearchWords.size() > 0) {
			searchWords.clear();
			searchWords.addAll(newSearchWords);
		}

		if (searchWords.size() > 0) {
			search_history_ll.setVisibility(View.VISIBLE);
			for (int i = 0; i < searchWords.size(); i++) {
				words.add(searchWords.get(i).getWord());
			}
		} else {
			search_history_ll.setVisibility(View.GONE);
		}
		// The adapter is created on the first call only; later calls refill it with the new words.
		if (adapter == null) {
			adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, words);
			searchword_lv.setAdapter(adapter);
		} else {
			// On later calls the existing adapter is refilled in place, so the ListView keeps the
			// same adapter.
			adapter.clear();
			adapter.addAll(words);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Window window = getDialog().getWindow();
		WindowManager.LayoutParams windowAttr = window.getAttributes();
		// Set in onResume because the dialog window exists by then; this stretches it to fill the
		// screen and applies the slide animation.
		windowAttr.width = WindowManager.LayoutParams.MATCH_PARENT;
		windowAttr.height = WindowManager.LayoutParams.MATCH_PARENT;
		windowAttr.gravity = Gravity.FILL;
		window.setWindowAnimations(R.style.RightInOrOutDialog_Animation);
		window.setAttributes(windowAttr);
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
	}

	@Override
	public void hintSure() {
		// Only the section is hidden and the stored rows deleted; searchWords and the adapter keep
		// their entries in memory.
		search_history_ll.setVisibility(View.GONE);
		dao.deleteAllSearch();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes searchWords directly, which relies on the adapter rows matching
		// that list's order.
		SearchWord searchWord = searchWords.get(position);
		Intent intent = new Intent(getActivity(), ProductActivity.class);
		intent.putExtra("KeyWord", searchWord.getWord());
		startActivity(intent);
		dismiss();
	}
}
