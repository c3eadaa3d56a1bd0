/*
 * Supplies rows and section headers for a sticky-header list of PluginInfo entries. getView picks
 * one of three row layouts by package name: a no-widget notice, a tutorial card, or a preview with
 * title, price, badge and a Picasso-loaded image. getHeaderId sorts each position into section 0
 * or 1. getHeaderView uses that id both to choose the header icon and to index the store_tab
 * strings. Views are recycled through holder objects kept in each view's tag.
 */
package mobi.rennovik.ezweather.widget.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

class StoreAdapter extends BaseAdapter implements StickyListHeadersAdapter {

	int pluginType = 0;

	Context mContext;
	LayoutInflater mInflater;
	List<PluginInfo> infos;

	TextView name;
	TextView priceView;
	ImageView previewImage;

	private String[] tabs;

	public StoreAdapter(Context context, List<PluginInfo> list, int pluginType) {
		checkPlugInUseState(context, list, pluginType);

		mContext = context;
		infos = list;
		this.pluginType = pluginType;
		mInflater = LayoutInflater.from(mContext);
		// getHeaderView indexes this array with header ids 0 and 1, so store_tab needs at least
		// two entries.
		tabs = context.getResources().getStringArray(R.array.store_tab);

	}

	private void checkPlugInUseState(final Context context, List<PluginInfo> list, final int pluginType) {
		
	}

	@Override
	public int getCount() {
		return infos.size();
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift whenever the list changes.
		return position;
	}

	private class ViewHolder {
		ImageView previewImage;
		TextView priceView;
		TextView name;
		ImageView flag;
		LinearLayout tutorialLayout;
		LinearLayout noWidgetLayout;
		ImageView closeTutorial;
		RelativeLayout previewLayout;
		ImageView using_logo;
		TextView how_to_use_text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A new row looks up its child views once and stores them in a holder on the tag. Recycled
		// rows reuse that holder, so each visibility and content below must be set on every call,
		// or state from an earlier item would show.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.store_item, null);
			holder = new ViewHolder();
			holder.previewImage = (ImageView) convertView
					.findViewById(R.id.previewImage);
			holder.priceView = (TextView) convertView.findViewById(R.id.price);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.flag = (ImageView) convertView.findViewById(R.id.flag);
			holder.tutorialLayout = (LinearLayout) convertView
					.findViewById(R.id.tutorialLayout);
			holder.noWidgetLayout = (LinearLayout) convertView
					.findViewById(R.id.noWidgetLayout);
			holder.closeTutorial = (ImageView) convertView
					.findViewById(R.id.close);
			holder.previewLayout = (RelativeLayout) convertView
					.findViewById(R.id.previewLayout);
			holder.how_to_use_text = (TextView) convertView
					.findViewById(R.id.how_to_use_text);
			holder.using_logo = (ImageView) convertView
					.findViewById(R.id.using_logo);
			holder.closeTutorial.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			holder.tutorialLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
				}
			});
			if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			}

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PluginInfo info = (PluginInfo) getItem(position);
		// getHeaderId keeps these two placeholder names out of the online header.
		if ("no_local".equals(info.getPkgName())) {
			holder.noWidgetLayout.setVisibility(View.VISIBLE);
			holder.tutorialLayout.setVisibility(View.GONE);
			holder.previewLayout.setVisibility(View.GONE);
		} else if ("widget_tutorial".equals(info.getPkgName())) {
			holder.noWidgetLayout.setVisibility(View.GONE);
			holder.tutorialLayout.setVisibility(View.VISIBLE);
			holder.previewLayout.setVisibility(View.GONE);
		} else {
			holder.noWidgetLayout.setVisibility(View.GONE);
			holder.tutorialLayout.setVisibility(View.GONE);
			holder.previewLayout.setVisibility(View.VISIBLE);

			holder.name.setText(info.getTitle());

			// Clearing the paint flags resets any text decoration the recycled price view's paint
			// still carried.
			holder.priceView.getPaint().setFlags(0);
			// Only the exact string "0.00" counts as free; "0" or "0.0" would show as "$ 0".
			if ("0.00".equals(info.getPrice())) {
				holder.priceView.setText(mContext.getString(R.string.free));
			} else {
				holder.priceView.setVisibility(View.VISIBLE);
				holder.priceView.setText("$ " + info.getPrice());
			}

			// A non-empty GIF URL takes precedence over the featured flag, so a featured item with
			// a GIF shows the movie badge.
			if (!info.isGifUrlEmpty()) {
				holder.flag.setVisibility(View.VISIBLE);
				holder.flag.setImageResource(R.drawable.ic_movie);
			} else if ("1".equals(info.getFeatured())) {
				holder.flag.setVisibility(View.VISIBLE);
				holder.flag.setImageResource(R.drawable.widgetconfig_ic_paid);
			} else {
				// INVISIBLE rather than GONE keeps the badge's space, so the row layout doesn't
				// shift.
				holder.flag.setVisibility(View.INVISIBLE);
			}

			// The same drawable serves as placeholder and error image; Picasso cancels any earlier
			// load into this recycled ImageView before starting the new one.
			Picasso.with(mContext)
					.load(info.getPromotionImageUrl())
					.placeholder(R.drawable.mb)
					.error(R.drawable.mb).into(holder.previewImage);
		}

		// Set for every row, the placeholder rows included.
		holder.using_logo.setVisibility(info.isInUse() ? View.VISIBLE
				: View.INVISIBLE);
		return convertView;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.store_header, null);
			holder = new HeaderViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.text);
			holder.image = (ImageView) convertView.findViewById(R.id.image);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// An uninstalled store plugin gives id 1, the online icon and tabs[1]; an installed one
		// gives 0.
		int tabId = (int) getHeaderId(position);
		if (tabId == 0) {
			holder.image.setBackgroundResource(R.drawable.widgetconfig_ic_local1);
		} else {
			holder.image.setBackgroundResource(R.drawable.widgetconfig_ic_online);
		}
		holder.text.setText(tabs[tabId]);
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		// Positions past the end of the list fall back to 0. The library puts one header over each
		// run of consecutive positions with the same id, so the list order decides how many
		// headers appear.
		long id = 0;
		if (position < infos.size()) {
			PluginInfo pInfo = infos.get(position);
			id = !pInfo.isInstalled() && !"no_local".equals(pInfo.getPkgName())
					&& !"widget_tutorial".equals(pInfo.getPkgName()) ? 1 : 0;
		}
		return id;
	}

	private class HeaderViewHolder {
		TextView text;
		ImageView image;
	}

	void jump2SpecifiedProduct(String arg) {
	}

	void setInUseStatus() {
	}
}
