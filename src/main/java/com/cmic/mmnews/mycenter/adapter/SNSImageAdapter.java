/*
 * Grid adapter that draws each SNSImage in the list it was given as a photo tile with a delete
 * button, and a null entry as the add-photo tile. It keeps the caller's list reference, so the
 * caller changes that list and then calls notifyDataSetChanged. Delete taps go with the row
 * position to the OnPhotoDeleteListener, which removes the entry.
 */
package com.cmic.mmnews.mycenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.cmic.mmnews.common.utils.ImageLoader;
import com.cmic.mmnews.mycenter.R;
import com.cmic.mmnews.mycenter.model.SNSImage;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class SNSImageAdapter extends BaseAdapter {
	private OnPhotoDeleteListener listener;

	@Override
	public Object getItem(int position) {
		return getImage(position);
	}

	protected Context context;
	protected ArrayList<SNSImage> images;

	public SNSImageAdapter(Context context, ArrayList<SNSImage> images) {
		this.context = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	public void setOnDeleteListener(OnPhotoDeleteListener listener) {
		this.listener = listener;
	}

	public SNSImage getImage(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Returns a constant id, so items are told apart by position only.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {

		final SNSImage image = getImage(position);

		// Inflates only when no recycled view is supplied; a reused view has its visibility and
		// image reset below.
		if (convertView == null) {
			LayoutInflater mInflater = LayoutInflater.from(this.context);
			convertView = mInflater.inflate(R.layout.item_grid_photo, arg2,
					false);
		}

		SimpleDraweeView imageView = (SimpleDraweeView) convertView
				.findViewById(R.id.photo);
		View addPhoto = convertView.findViewById(R.id.add_photo);
		ImageView deleteButton = (ImageView) convertView.findViewById(R.id.del);

		// The listener is replaced on every bind, so it reports this row's position even in a
		// recycled view; with no listener set, the tap is ignored.
		deleteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onDeleteClick(v, position);
				}
			}
		});

		if (image == null) {
			imageView.setVisibility(View.GONE);
			addPhoto.setVisibility(View.VISIBLE);
			deleteButton.setVisibility(View.GONE);
		} else {
			imageView.setVisibility(View.VISIBLE);
			addPhoto.setVisibility(View.GONE);
			imageView.setBackgroundColor(context.getResources().getColor(
					R.color.app_text_white));
			ImageLoader.loadImage(imageView,
					"file://" + image.image);
			deleteButton.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
}
