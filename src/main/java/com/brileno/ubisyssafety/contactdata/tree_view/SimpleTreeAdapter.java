/*
 * Draws each row of a tree list in one of two ways. A node whose icon is -1 becomes a contact row,
 * with its name, subject and picture taken from a map keyed by the node's parent id and id. Any
 * other node is shown as an icon with a label. Row views are recycled through a holder kept in the
 * view's tag.
 */
package com.brileno.ubisyssafety.contactdata.tree_view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.brileno.ubisyssafety.R;
import com.brileno.ubisyssafety.contactdata.tree_bean.Node;
import com.brileno.ubisyssafety.contactdata.tree_bean.TreeListViewAdapter;
import com.brileno.ubisyssafety.domain.AdressListBean;
import com.brileno.ubisyssafety.widget.CircularImage;

import java.util.List;
import java.util.Map;

public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T>
{
	
	/**
	 * Contact row data keyed as "pid" + parent id + "id" + id; the map passed to the constructor
	 * is held by reference, not copied, so later changes by the caller show up in rows bound
	 * afterwards.
	 */
	Map<String,AdressListBean> treemap;
	
	/**
	 * Hands the tree inputs to the superclass and declares the checked IllegalAccessException, so
	 * every caller must catch or rethrow it.
	 */
	public SimpleTreeAdapter(ListView mTree, Context context, List<T> datas,
			int defaultExpandLevel , Map<String,AdressListBean> treemap) throws IllegalArgumentException,
			IllegalAccessException
	{
		super(mTree, context, datas, defaultExpandLevel);
		this.treemap = treemap;
	}

	@Override
	public View getConvertView(Node node, int position, View convertView,
			ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		// The row layout is inflated only when no recycled view is offered, and the six child
		// views are cached in a holder on the tag, so reuse skips the findViewById calls.
		if (convertView == null)
		{
			convertView = mInflater.inflate(
					R.layout.activity_contacts_listviewitem, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.id_treenode_icon);
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.id_treenode_label);
			viewHolder.linout_ = (LinearLayout) convertView
					.findViewById(R.id.linout_);
			viewHolder.expandButtonImage = (CircularImage) convertView
					.findViewById(R.id.expandButtonImage);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_subject = (TextView) convertView
					.findViewById(R.id.tv_subject);
			
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// For parent id 3 and id 7 the key is "pid3id7"; every node with icon -1 needs an entry
		// under this key, because the result of each lookup below is used directly.
		String pId_id = "pid"+node.getpId()+"id"+node.getId();
		if (node.getIcon() == -1)
		{
			viewHolder.icon.setVisibility(View.GONE);
			viewHolder.label.setVisibility(View.GONE);
			
			viewHolder.linout_.setVisibility(View.VISIBLE);
			String name=treemap.get(pId_id).getName();
			String picpath=treemap.get(pId_id).getPicPath();
			String subject=treemap.get(pId_id).getSubject();
			
			viewHolder.tv_name.setText(name);
			// The literal text "null" counts as no subject and hides the second line, the same as
			// an empty or null subject.
			if(!TextUtils.isEmpty(subject)&&!"null".equals(subject)){
				viewHolder.tv_subject.setVisibility(View.VISIBLE);
				// For entries flagged isIsparent the two lines swap: with name "A" and subject "B"
				// the top line shows "B" and the lower line shows "A".
				if(treemap.get(pId_id).isIsparent()){
					viewHolder.tv_name.setText(subject);
					viewHolder.tv_subject.setText(name);
				}else{
					viewHolder.tv_subject.setText(subject);
				}
			}else{
				viewHolder.tv_subject.setVisibility(View.GONE);
			}
			
			if(!TextUtils.isEmpty(picpath) && !"null".equals(picpath)){
				Glide.with(mContext).load(picpath).diskCacheStrategy(DiskCacheStrategy.ALL)
				.placeholder(R.drawable.updata_head).into(viewHolder.expandButtonImage);
			}else{
				// Clearing first cancels any Glide load still pending for this recycled view, so
				// an image requested for an earlier row cannot overwrite the default picture
				// later.
				Glide.clear(viewHolder.expandButtonImage);
				viewHolder.expandButtonImage.setImageResource(R.drawable.updata_head);
			}
			
		} else
		{
			// Both branches set the visibility of every view they rely on, since a recycled view
			// keeps whatever state its last row left.
			viewHolder.linout_.setVisibility(View.GONE);
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.label.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageResource(node.getIcon());
			viewHolder.label.setText(node.getName());
		}

		return convertView;
	}

	private static class ViewHolder
	{
		ImageView icon;
		TextView label;

		LinearLayout linout_;
		CircularImage expandButtonImage;
		TextView tv_name;
		TextView tv_subject;
	}

}
