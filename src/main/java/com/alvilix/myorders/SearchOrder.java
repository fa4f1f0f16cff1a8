/*
 * Lets the user choose one of three search types from a drop-down popup and type a keyword, then
 * opens SearchOrderListActivity with both as extras. onCreate finds the views, routes their clicks
 * to the single onClick, and fills mSearchData. The popup's adapter renders mSearchData, and
 * tapping a row stores that label in mStrType. The search button needs mStrType set before it
 * launches the list screen.
 */
package com.alvilix.myorders;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvilix.R;
import com.alvilix.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchOrder extends Activity implements View.OnClickListener {

	private ImageView mIvBack;
	private LinearLayout mLlSearchType;
	private TextView mTvSearchType;
	private EditText etSearchContent;
	private ImageView mIv;
	private TextView tvDesc;
	private Button mDoSearch;
	private PopupWindow mPopupWindow;
	private List<String> mSearchData;
	/**
	 * Null until a popup row is tapped; after that it always holds one label taken from
	 * mSearchData.
	 */
	private String mStrType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_order);
		initView();
		initListener();
		// initData running after initListener works because mSearchData is first read only when
		// the type view is tapped and the popup adapter is built.
		initData();

	}

	private void initData() {
		// Label order fixes the popup row positions that onItemClick maps back through this list.
		// The same literals are matched in onClick and in SearchOrderListActivity.loadPage, so any
		// change has to be made in all three places.
		mSearchData = new ArrayList<String>();
		mSearchData.add("订单号");
		mSearchData.add("客户名");
		mSearchData.add("客户电话");
	}

	private void initListener() {
		mIv.setOnClickListener(this);
		mIvBack.setOnClickListener(this);
		mTvSearchType.setOnClickListener(this);
		mDoSearch.setOnClickListener(this);
	}

	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.iv_search_order_back);
		mLlSearchType = (LinearLayout) findViewById(R.id.ll_search_type);
		mTvSearchType = (TextView) findViewById(R.id.tv_search_type);
		etSearchContent = (EditText) findViewById(R.id.et_search_content);
		mIv = (ImageView) findViewById(R.id.iv_search_cancel);
		tvDesc=(TextView) findViewById(R.id.tv_search_order_desc);
		mDoSearch = (Button) findViewById(R.id.doSearch);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_order_back:
			finish();
			break;
		case R.id.tv_search_type:
			// Each tap builds a new popup and adapter and replaces mPopupWindow, so the row
			// listener always dismisses the popup that is currently showing.
			LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View inflate = mInflater.inflate(R.layout.popwindow_search_type,
					null);
			ListView lsView = (ListView) inflate.findViewById(R.id.ls_search_info);
			myAdapter mAdapter = new myAdapter();
			lsView.setAdapter(mAdapter);
			lsView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Log.d("position", "------------------------"+position);
					// position indexes mSearchData directly because getView draws row n from
					// mSearchData.get(n).
					mStrType = mSearchData.get(position);
					mTvSearchType.setText(mStrType);
					mPopupWindow.dismiss();
				}
			});
			mPopupWindow = new PopupWindow(inflate, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The background drawable together with outside-touchable lets a tap outside the popup
			// close it, and focusable lets the popup take key input such as back.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setFocusable(true);
			mPopupWindow.showAsDropDown(mLlSearchType,0,0);
			break;
		case R.id.iv_search_cancel:
			etSearchContent.setText("");
			break;
		case R.id.doSearch:
			// Trimming makes input of only spaces count as empty.
			String searchContent=etSearchContent.getText().toString().trim();
			Log.d("mstrtype", "----------------------"+mStrType);
			// The type check runs first, so with no type and no text the user sees the toast, not
			// the hint.
			if(mStrType == null){
				ToastUtil.toast(SearchOrder.this, "搜索类型不能为空");
				return;
			}
			if(searchContent.equals("")){
				tvDesc.setVisibility(View.VISIBLE);
				tvDesc.setText("请输入搜索关键词");
				return;
			}
			Intent intent = new Intent(SearchOrder.this,SearchOrderListActivity.class);
			
			// The selected label is passed verbatim as "type". Because mStrType can only come from
			// mSearchData, exactly one branch always matches.
			if("订单号".equals(mStrType)){
				intent.putExtra("type", "订单号");
				intent.putExtra("searchContent", searchContent);
			}else if("客户名".equals(mStrType)){
				intent.putExtra("type", "客户名");
				intent.putExtra("searchContent", searchContent);
			}else if("客户电话".equals(mStrType)){
				intent.putExtra("type", "客户电话");
				intent.putExtra("searchContent", searchContent);
			}
			startActivity(intent);
			break;
		}
	}

	class myAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Returns 0 when mSearchData is null.
			return mSearchData != null ? mSearchData.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call and convertView is not reused.
			LinearLayout llItem = (LinearLayout) View.inflate(
					SearchOrder.this, R.layout.item_text,
					null);
			TextView viewById = (TextView) llItem
					.findViewById(R.id.item_text_select);
			viewById.setText(mSearchData.get(position));
			return llItem;
		}
	}
}
