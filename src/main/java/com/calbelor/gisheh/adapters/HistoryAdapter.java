/*
 * Shows one expandable row per purchase, with title, buyer, showtime, chair count, chair detail
 * and trace number. Tapping a row's title bar opens or closes its detail area. The ticket button
 * and barcode depend on the delivery type ("2" for a PDF, "3" for a barcode image) and on whether
 * a file named after the trace number is already in external storage. A present file is shown, and
 * a missing one gets a button that opens its URL in a viewer and also hands the URL to
 * CloudAgentGetFile to save under that same name.
 */
package com.calbelor.gisheh.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbelor.gisheh.R;
import com.calbelor.zirbana.payment.cloud.CloudAgentGetFile;
import com.calbelor.zirbana.payment.data.Purchase;

import java.io.File;
import java.util.ArrayList;

public class HistoryAdapter extends BaseAdapter {
	/**
	 * Both lists end up referring to the caller's list, so the all_items reads in getView get the
	 * same purchase as position.
	 */
	ArrayList<Purchase> displaying_items = new ArrayList<Purchase>();
	ArrayList<Purchase> all_items = new ArrayList<Purchase>();
    private Context context ;
	private LayoutInflater mInflater;

	public HistoryAdapter(Context context, ArrayList<Purchase> items) {

         this.context = context;
		 displaying_items = items;
		all_items = items;
		mInflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {
		return displaying_items.size();
	}

	@Override
	public Object getItem(int ind) {
		return displaying_items.size() > 0 ? displaying_items.get(ind) : null;
	}

	@Override
	public long getItemId(int ind) {
		// The id comes from the purchase's hashCode.
		return displaying_items.get(ind).hashCode();
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.history_item, parent, false);
			holder.historyTitle = (TextView) convertView.findViewById(R.id.history_title);
			holder.historyBuyerName = (TextView) convertView.findViewById(R.id.history_fullName);
			holder.historyShowtime = (TextView) convertView.findViewById(R.id.history_showtime);
			holder.historyChairsCount = (TextView) convertView.findViewById(R.id.history_count);
			holder.historyChairsDetail = (TextView) convertView.findViewById(R.id.history_chairsDetail);
			holder.historyChairsDetailLable = (TextView) convertView.findViewById(R.id.history_chairsDetail_label);
			holder.historyFilimoCode = (TextView) convertView.findViewById(R.id.history_filimo_code);
			holder.historyFilimoCodeLable = (TextView) convertView.findViewById(R.id.history_filimo_code_label);
			holder.historyTraceNumber=(TextView) convertView.findViewById(R.id.history_traceNumber);
			holder.showHistoryDetail=(ImageView)convertView.findViewById(R.id.show_history_detail_button);
			holder.downloadTicketContainer=(RelativeLayout)convertView.findViewById(R.id.download_ticket_button);
			holder.historyDetailContainer=(RelativeLayout)convertView.findViewById(R.id.history_detail_container);
			holder.historyTitleContainer=(RelativeLayout)convertView.findViewById(R.id.history_title_container);
			holder.barcodeImage=(ImageView)convertView.findViewById(R.id.barcode_image);
			holder.downloadTicket=(TextView)convertView.findViewById(R.id.download_ticket);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text fields are only filled when the list is non-empty, but the steps below read
		// all_items.get(position) either way.
		if(displaying_items.size()>0) {
			// title
			holder.historyTitle.setText(all_items.get(position).getEventTitle());

			// buyer name
			holder.historyBuyerName.setText(all_items.get(position).getBuyerName());

			// chairs count
			holder.historyChairsCount.setText(all_items.get(position).getChairsCount());

			// showtime text
			holder.historyShowtime.setText(all_items.get(position).getShowtimeTitle());

			// chairs detail
			holder.historyChairsDetail.setText(all_items.get(position).getChairsDetail());

            //trace number of reserves
            holder.historyTraceNumber.setText(all_items.get(position).getTraceNumber());

        }

		// log just in case
			Log.e("salamsalam","salamsalam"+all_items.get(position).getMethod());
		// show chairs detail for method "2"; a recycled row starts with them hidden
		holder.historyChairsDetail.setVisibility(View.GONE);
		holder.historyChairsDetailLable.setVisibility(View.GONE);
		if (all_items.get(position).getMethod()!=null){
			if (all_items.get(position).getMethod().equals("2")){
				holder.historyChairsDetail.setVisibility(View.VISIBLE);
				holder.historyChairsDetailLable.setVisibility(View.VISIBLE);
			}
		}
		// Delivery type "1" hides the ticket button; the reset further down hides it for every row
		// before the type checks anyway.
		if (all_items.get(position).getDeliveryType()!=null){
			if (all_items.get(position).getDeliveryType().equals("1")){
              holder.downloadTicketContainer.setVisibility(View.GONE);
			}
		}
		// The click listener uses this row's holder, so tapping toggles only this row's detail
		// area.
		final ViewHolder detailHolder=holder;
        View.OnClickListener makeListener = new View.OnClickListener() {
			// Enlarge or shrink item detail according to title click
            @Override
            public void onClick(View v) {
				// if detail is visible
                if(detailHolder.historyDetailContainer.getVisibility() == View.VISIBLE) {
					// Shrink item detail
					detailHolder.historyDetailContainer.setVisibility(View.GONE);
					// The arrow points down while the detail is closed and up while it is open, so
					// it always shows what the next tap will do.
					detailHolder.showHistoryDetail.setImageResource(R.drawable.arrows_down);
                }
				else{
					detailHolder.historyDetailContainer.setVisibility(View.VISIBLE);
					detailHolder.showHistoryDetail.setImageResource(R.drawable.arrows_up);
				}

            }
        };
		holder.historyTitleContainer.setOnClickListener(makeListener);

		// Paths are built from the trace number: trace "123" gives 123.pdf and 123.jpg in the same
		// folder under external storage, and these are the files the branches below check for.
		final File sdCard = Environment.getExternalStorageDirectory();
		File direct = new File(sdCard.getAbsolutePath() + "/tiwall");
		final File pdfFile = new File(direct+"/"+all_items.get(position).getTraceNumber()+".pdf");
		final File imgFile = new File(direct+"/"+all_items.get(position).getTraceNumber()+".jpg");
		Log.e("file path ","file:"+pdfFile.toString());

        // Only set on rows whose type was already checked as non-null "2" or "3", so the unguarded
        // getDeliveryType calls here don't meet a null.
        View.OnClickListener makeListenerDownloadFile=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				// make pdf file if its delivery type is "2"
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// For type "2" it builds a PDF URL from reserve id and trace number, opens it with
				// ACTION_VIEW, and asks CloudAgentGetFile to save it as the trace-number .pdf that
				// getView checks for.
				if (all_items.get(position).getDeliveryType().equals("2")){
					final String PdfUrl = "https://store.ticket-service.example/store/ticket?id="+all_items.get(position).getReserveId()+"&traceNumber="+all_items.get(position).getTraceNumber()+"&format=pdf";
					intent.setData(Uri.parse(PdfUrl));
					context.startActivity(intent);
					CloudAgentGetFile getFile = new CloudAgentGetFile();
					getFile.execute(new String[]{PdfUrl, all_items.get(position).getTraceNumber()+".pdf"});
				}
				// make jpg file if its delivery type is "3"
				else if (all_items.get(position).getDeliveryType().equals("3")){
					// For type "3" it builds a barcode URL from the trace number, opens it, and
					// saves it as the trace-number .jpg that the barcode branch looks for.
					final String imageUrl = "https://api.ticket-service.example/barcode?text="+all_items.get(position).getTraceNumber();
					intent.setData(Uri.parse(imageUrl));
					context.startActivity(intent);
					CloudAgentGetFile getFile = new CloudAgentGetFile();
					getFile.execute(new String[]{imageUrl, all_items.get(position).getTraceNumber()+".jpg"});
				}

            }
        };

		View.OnClickListener makeListenerShowFile=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Does nothing if the PDF is gone by tap time. NO_HISTORY keeps the viewer out of
				// the back stack once the user leaves it.
				if (pdfFile.exists()) {
					intent.setDataAndType(Uri.fromFile(pdfFile), "application/pdf");
					intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
					context.startActivity(intent);
				}
            }
        };
        // This first branch has no null check on the delivery type, so a null type throws here
        // before the guarded branches are reached. A recycled row starts with no button or barcode.
		holder.downloadTicketContainer.setVisibility(View.GONE);
		holder.barcodeImage.setVisibility(View.GONE);
        // Only one branch can apply. Type "2" with the PDF present gets a view button, type "3"
        // with the JPG present shows the barcode inline, and types "2" or "3" with neither file
        // get a download button. Any other mix, such as type "2" with only a JPG, shows nothing.
        if (pdfFile.exists()&& all_items.get(position).getDeliveryType().equals("2")){
            holder.downloadTicketContainer.setVisibility(View.VISIBLE);
			// Sets the label for the button that opens the saved PDF.
			holder.downloadTicket.setText("نمایش بلیت");
			holder.downloadTicketContainer.setOnClickListener(makeListenerShowFile);
        }
		else if (all_items.get(position).getDeliveryType()!=null &&
				all_items.get(position).getDeliveryType().equals("3")&& imgFile.exists()) {
			holder.barcodeImage.setVisibility(View.VISIBLE);
			// Rebuilds the same path as imgFile from the storage root and the trace number.
			Uri uri = Uri.parse(Environment.getExternalStorageDirectory().getAbsolutePath() + "/tiwall/"
					+all_items.get(position).getTraceNumber()+".jpg");
			Log.e("Log URI", "Loge uri:" + uri);
			holder.barcodeImage.setImageURI(uri);
		}
		else if (all_items.get(position).getDeliveryType()!=null &&
				all_items.get(position).getDeliveryType().equals("3")&& !pdfFile.exists() && !imgFile.exists()){
			holder.downloadTicketContainer.setVisibility(View.VISIBLE);
			// Sets the label for the button that downloads the barcode.
			holder.downloadTicket.setText("دریافت بارکد");
			holder.downloadTicketContainer.setOnClickListener(makeListenerDownloadFile);
		}
		else if (all_items.get(position).getDeliveryType()!=null &&
				all_items.get(position).getDeliveryType().equals("2")&& !pdfFile.exists() && !imgFile.exists()){
			holder.downloadTicketContainer.setVisibility(View.VISIBLE);
			// Sets the label for the button that downloads the PDF ticket.
			holder.downloadTicket.setText("دریافت بلیت");
			holder.downloadTicketContainer.setOnClickListener(makeListenerDownloadFile);
		}

		return convertView;
	}

	/**
	 * Caches every child view the row needs, so a recycled row skips the lookups.
	 * historyFilimoCode and its label are found here but nothing is set on them in getView.
	 */
	static class ViewHolder {
		TextView historyTitle;
		TextView historyBuyerName;
		TextView historyShowtime;
		TextView historyChairsCount;
		TextView historyChairsDetail;
		TextView historyChairsDetailLable;
		TextView historyFilimoCode;
		TextView historyFilimoCodeLable;
        TextView historyTraceNumber;
		ImageView showHistoryDetail;
		RelativeLayout historyTitleContainer;
		RelativeLayout downloadTicketContainer;
		RelativeLayout historyDetailContainer;
		ImageView barcodeImage;
		TextView downloadTicket;
	}
}
