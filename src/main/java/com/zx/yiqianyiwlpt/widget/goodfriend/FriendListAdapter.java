/*
 * List adapter that shows one row per friend bean and groups rows by the first letter of their
 * sort letters. getView reuses row views through a holder. It shows the letter in the header text
 * only on the first row of each letter group, and fills the name, vehicle and location text and an
 * avatar. The SectionIndexer methods map a row to its upper-cased first character code and find
 * the first row with that code.
 */
package com.zx.yiqianyiwlpt.widget.goodfriend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zx.yiqianyiwlpt.R;
import com.zx.yiqianyiwlpt.bean.FriendManageContentBean;
import com.zx.yiqianyiwlpt.utils.StringUtil;
import com.zx.yiqianyiwlpt.utils.image.CircleTransform;

import java.util.List;

public class FriendListAdapter extends BaseAdapter implements SectionIndexer {
	private List<FriendManageContentBean> friendList = null;
	private Context context;

	public FriendListAdapter(Context context, List<FriendManageContentBean> list) {
		this.context = context;
		this.friendList = list;
	}

	@Override
	public int getCount() {
		return this.friendList.size();
	}

	@Override
	public Object getItem(int position) {
		return friendList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		FriendViewHolder viewHolder = null;
		final FriendManageContentBean mContentBean = friendList.get(position);
		// Rows are recycled: a new view stores its holder as the tag and a reused view hands it
		// back, so every field below must be set on each call.
		if (view == null) {
			viewHolder = new FriendViewHolder();
			view = LayoutInflater.from(context).inflate(
					R.layout.activity_invite_friend_item, null);
			viewHolder.nameText = (TextView) view
					.findViewById(R.id.friendNameTV);
			viewHolder.phoneText = (TextView) view
					.findViewById(R.id.friendPhoneNumberTV);
			viewHolder.typeText = (TextView) view.findViewById(R.id.typeTV);
			viewHolder.avatarImage = (ImageView) view.findViewById(R.id.headIV);
			view.setTag(viewHolder);
		} else {
			viewHolder = (FriendViewHolder) view.getTag();
		}
		// Blank sort letters skip the section lookup, which reads the first character. Otherwise
		// the header shows only on the first row of its letter; rows with "b" and "B" share a
		// group, since both map to 'B'.
		if(!StringUtil.isBlank(friendList.get(position).getSortLetters())){
			int section = getSectionForPosition(position);
			// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
			if (position == getPositionForSection(section)) {
				viewHolder.phoneText.setVisibility(View.VISIBLE);
				viewHolder.phoneText.setText(mContentBean.getSortLetters());
			} else {
				viewHolder.phoneText.setVisibility(View.GONE);
			}
		} else {
			viewHolder.phoneText.setVisibility(View.GONE);
		}
		
		// Vehicle type and model, followed by "/" and province, city and county only when that
		// location text is not blank.
		String types = friendList.get(position).getVehicleTypeName() + friendList.get(position).getVehicleModelName();
		String loca = friendList.get(position).getProvinceName() + friendList.get(position).getCityName() + friendList.get(position).getCountyName();
		if(!StringUtil.isBlank(loca)){
			types = types + "/" + loca;
		}

		// Without an image URL the default avatar is set explicitly, so a recycled row does not
		// keep another friend's picture.
		if(!StringUtil.isBlank(friendList.get(position).getHeadImgPicFullUrl())){
			Picasso.with(context).load(friendList.get(position).getHeadImgPicFullUrl()).error(R.drawable.person_heade).transform(new CircleTransform()).fit().into(viewHolder.avatarImage);
		}else{
			viewHolder.avatarImage.setImageResource(R.drawable.person_heade);
		}
		viewHolder.nameText.setText(friendList.get(position).getDriverName()+"("+friendList.get(position).getDriverBill()+")");
		viewHolder.typeText.setText(types);
		return view;
	}

	/**
	 * 根据ListView的当前位置获取分类的首字母的Char ascii值
	 */

	public int getSectionForPosition(int position) {
		// The section is the char code of the upper-cased first sort letter, so "b" gives 66; the
		// sort letters must not be empty.
		return friendList.get(position).getSortLetters().toUpperCase().charAt(0);
	}

	/**
	 * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
	 */
	
	public int getPositionForSection(int section) {
		// Linear scan that skips blank sort letters and returns the first row whose upper-cased
		// first character equals the section, or -1 if none does.
		for (int i = 0; i < getCount(); i++) {
			String sortStr = friendList.get(i).getSortLetters();
			if(!StringUtil.isBlank(sortStr)){
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public Object[] getSections() {
		return null;
	}

	class FriendViewHolder {
		TextView nameText;
		TextView phoneText;
		TextView typeText;
		ImageView avatarImage;
	}

}
