/*
 * Feeds a slide-out menu list from ProductDetail entries. Enabled entries are drawn as a row with
 * a title, an icon and a code subtitle; disabled entries are drawn as a section header that shows
 * only the label. The row whose getScreenId() equals the selectedIndex given at construction gets the
 * selected colour, and all other rows get the selector drawable.
 */
package app.ui.designer;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sellalin.trendtracker.model.ProductDetail;
import com.sellalin.trendtracker.view.R;

import java.util.List;

public class SlideMenuAdapter    extends BaseAdapter  {
	private Activity activity;
    private List<ProductDetail> items;
    private int selectedIndex;
    
    private Typeface typeface;
    
    /**
     * These fields are overwritten on every getView call and hold only the views of the row bound
     * last. Each row looks up its own views again.
     */
    private LinearLayout contentLayout;
    private TextView sectionDivider;
    private TextView title;
    private ImageView icon;
    private TextView subtitle;
	
	public SlideMenuAdapter(Activity activity, List<ProductDetail> items, int selected) {
        this.activity = activity;
        this.items = items;
        this.selectedIndex = selected;
		// A failed font load leaves typeface null, and rows then keep the layout's default font.
		try {
			typeface = Typeface.createFromAsset(activity.getAssets(),
					"helvetica.otf");

		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	
	public List<ProductDetail> getItems(){
		return items;
	}
	
	public int getSelectedIndex(){
		return selectedIndex;
	}

	public int getCount() {
		if ( items != null )
			return items.size();
		else
			return 0;
	}

	/**
	 * getItem and getItemId return no data. Callers read entries through getItems() instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout view = null;
        if (convertView == null) {
        	view = (LinearLayout)activity.getLayoutInflater().inflate(R.layout.slide_menu_row, null);
        } else {
        	view = (LinearLayout)convertView;
        }
        contentLayout = (LinearLayout)view.findViewById(R.id.slide_menu_content_layout);
        sectionDivider = (TextView)view.findViewById(R.id.slide_menu_section_divider);
        title = (TextView)view.findViewById(R.id.slide_menu_row_title);
        icon = (ImageView)view.findViewById(R.id.slide_menu_row_icon);
        subtitle = (TextView)view.findViewById(R.id.slide_menu_row_subtitle);
        // Positions at or beyond items.size() return the inflated or recycled view unchanged.
        if ( items.size() > position ) {
        	ProductDetail item = items.get(position);
        	if ( item.isEnabled() ) {
        		contentLayout.setVisibility(View.VISIBLE);
        		sectionDivider.setVisibility(View.GONE);
        		title.setText(item.getLabel());
				if (typeface != null) {

					title.setTypeface(typeface);
				}
        		// The check compares getScreenId(), not the list position, with selectedIndex.
        		if (item.getScreenId() == selectedIndex) {
        			view.setBackgroundResource(R.color.slide_menu_row_selected);
        		} else {
        			view.setBackgroundResource(R.drawable.slide_menu_selector);
        		}
        		// getIconResId() of the entry is passed as a drawable resource id.
        		icon.setImageResource(item.getIconResId());
        		// A code of "0" shows an empty subtitle instead of the digit; any other code is
        		// shown as it is.
        		if (item.getCode().equals("0")) {
        			subtitle.setText("");
                }else{
                    subtitle.setText(item.getCode());
                }
                subtitle.setTextColor(activity.getResources().getColor(R.color.white));
                subtitle.setBackgroundResource(R.drawable.empty);
        		item.hasCode();
        	} else {
        		contentLayout.setVisibility(View.GONE);
        		// A recycled row may still carry an entry's selected or selector background.
        		view.setBackgroundResource(0);
        		sectionDivider.setText(item.getLabel());
        		sectionDivider.setVisibility(View.VISIBLE);
        	}
        }
        return view;
    }
}
