/*
 * Shows each Intruder record as a row with its date and time, the icon of the app named by its
 * package, and a photo decoded from its stored file path. Rows reuse inflated views through
 * ViewHolder, kept in each row's tag so later binds skip the view lookups.
 */
package darkshadow.secret.lock.app.security.diy.theme.protector.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import darkshadow.secret.lock.app.security.diy.theme.protector.R;
import darkshadow.secret.lock.app.security.diy.theme.protector.model.Intruder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class IntruderAdapter extends BaseAdapter
{
	private Activity activity;
	List<Intruder> data =new ArrayList<Intruder>() ;

	/**
	 * Static, so every instance shares it and the most recently constructed adapter sets it.
	 */
	private static LayoutInflater inflater=null;
	public IntruderAdapter(Activity a, List<Intruder> data)
	{
		activity=a;
		this.data=data;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);



	}

	public int getCount()
	{
		return data.size();
	}

	/**
	 * Returns the position itself, not the record; callers read the record from their own list.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		View vi = convertView;
		ViewHolder viewHolder;
		if(convertView==null)
		{
			vi = inflater.inflate(R.layout.intruder_layout, null);
			viewHolder = new ViewHolder();

			viewHolder.txtDate = (TextView) vi.findViewById(R.id.txtDate);
			viewHolder.txtTime = (TextView) vi.findViewById(R.id.txtTime);
			viewHolder.appIcon = (ImageView) vi.findViewById(R.id.appIcon);
			viewHolder.imgIntruder = (ImageView)vi.findViewById(R.id.imgIntruder);
			vi.setTag(viewHolder);
		}
		else
		{

			viewHolder = (ViewHolder) vi.getTag();
		}

		viewHolder.txtDate.setText(data.get(position).getDate());
		viewHolder.txtTime.setText(data.get(position).getTime());

		// Stays null if the package is not installed, which clears the icon on a recycled row.
		Drawable icon=null;
		try
		{
			icon=activity.getPackageManager().getApplicationIcon(data.get(position).getPacName());
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		viewHolder.appIcon.setImageDrawable(icon);

			File f		=	new	File(data.get(position).getImgIntruder());
			// Decoded in full on every bind; if the file cannot be decoded this is null and the
			// photo view is cleared.
			Bitmap bmp		=	BitmapFactory.decodeFile(f.getAbsolutePath());
			viewHolder.imgIntruder.setImageBitmap(bmp);

		return vi;
	}
	
	

	public static class ViewHolder {
		public TextView txtDate, txtTime;
		public ImageView appIcon,imgIntruder;

	}

}
