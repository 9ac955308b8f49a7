/*
 * Shows a merchant's average rating and a paged list of customer reviews for the merchant id and
 * name passed in the start intent. onCreate builds the service client, the list with its rating
 * header and the adapter, then starts the average-rating request. The list is shown, and the
 * adapter asked to load reviews, only when that request succeeds; on failure the no-connection
 * view replaces the list. Each page fetch stores the server's total count in a shared field, which
 * decides whether another page is requested. Reload starts again from the average-rating request.
 */
package it.caltetor.android.merchant_reviews;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import it.caltetor.android.R;
import it.caltetor.android.CaltetorApplication;
import it.caltetor.android.commons.ListViewAsyncArrayAdapter;
import it.caltetor.android.commons.CaltetorActivity;
import it.caltetor.android.merchant_reviews.models.MerchantAverageRating;
import it.caltetor.android.merchant_reviews.models.MerchantCustomerReview;
import it.caltetor.android.merchant_reviews.models.MerchantCustomerReviews;
import it.caltetor.android.merchant_reviews.network.MerchantReviews;
import it.caltetor.android.merchant_reviews.network.VerboseAsyncWebRequest;

import java.util.ArrayList;

public class MerchantFeedbackActivity extends CaltetorActivity {

	public static final String EXTRA_MERCHANT_ID = "EXTRA_MERCHANT_ID";
	public static final String EXTRA_MERCHANT_NAME = "EXTRA_MERCHANT_NAME";

	private ListViewAsyncArrayAdapter<MerchantCustomerReview> customerReviewsArrayAdapter;
	private MerchantReviews merchantReviews;
	private VerboseAsyncWebRequest<MerchantAverageRating> mAverageRatingWebRequest;
	/**
	 * Total review count from the last page fetch, read by hasNextPage; it stays 0 until the first
	 * page arrives, so no further page is requested before then.
	 */
	private double reviewsTotalCount;

	/**
	 * The id extra is read back for every service call, and the name extra only fills the merchant
	 * name text view.
	 */
	public static Intent getStartIntent(Context context,
			String merchantId, String merchantName) {
		Intent intent = new Intent(context, MerchantFeedbackActivity.class);
		intent.putExtra(EXTRA_MERCHANT_ID, merchantId);
		intent.putExtra(EXTRA_MERCHANT_NAME, merchantName);

		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The service base URI is the mobile API base and the country string joined by a slash.
		// The header is added as not selectable, matching the adapter, which reports every row as
		// disabled.
		super.onCreate(savedInstanceState);

		// Costruisco l'oggetto per interrogare i servizi
		merchantReviews = new MerchantReviews(getString(R.string.mobile_api_base_uri) + "/" + getString(R.string.country),
				((CaltetorApplication)getApplicationContext()).getHttpClient(),
				((CaltetorApplication)getApplicationContext()).getJsonApiConverter());

		// La lista delle recensioni del negoziante
		final ListView customerReviewsListView = getRootContentView().findViewById(R.id.merchant_feedback_list);

		// Aggiungo l'header manualmente
		customerReviewsListView.addHeaderView(
				getLayoutInflater().inflate(
						R.layout.merchant_feedback_average_rating, null),
						null, false);

		// Adapter usato per la lista
		customerReviewsArrayAdapter = new ListViewAsyncArrayAdapter<MerchantCustomerReview>(
				MerchantFeedbackActivity.this,
				R.layout.customer_review_listview_item,
				R.layout.empty_layout) {
			// Rows are recycled, so each optional part (pros, cons, reply) is explicitly shown or
			// hidden on every call rather than left as an earlier review set it.
			@Override
			public View getItemView(MerchantCustomerReview resource,
					int position, View convertView, ViewGroup parent) {

				// Autore della revisione e data
				TextView usernameTextView = convertView.findViewById(R.id.customer_review_listview_item_username);
				// Usernames made only of digits come out as the anonymous label, and the insert
				// date comes out as dd/MM/yyyy, or empty if it cannot be parsed.
				usernameTextView.setText(getHtmlFormat(
						R.string.customer_review_wrote_by_toformat,
						resource.getUserName(), resource.getInsertDate()));

				// Titolo della revisione
				((TextView) convertView
						.findViewById(R.id.customer_review_listview_item_title))
						.setText(resource.title);

				// Descrizione della recensione
				((TextView) convertView
						.findViewById(R.id.customer_review_listview_item_description))
						.setText(resource.content);

				// Pro e contro (facoltativi)
				if (!"".equals(resource.pros)) {
					// Pros and cons are filled only when they are not the empty string;
					// configureTextView also makes the view visible. A recycled row hides them
					// otherwise.
					configureTextView(
							convertView,
							R.id.customer_review_listview_item_pros,
							getHtmlFormat(
									R.string.customer_review_pros_toformat,
									resource.pros));
				} else {
					convertView.findViewById(R.id.customer_review_listview_item_pros).setVisibility(View.GONE);
				}

				if (!"".equals(resource.cons)) {
					configureTextView(
							convertView,
							R.id.customer_review_listview_item_cons,
							getHtmlFormat(
									R.string.customer_review_cons_toformat,
									resource.cons));
				} else {
					convertView.findViewById(R.id.customer_review_listview_item_cons).setVisibility(View.GONE);
				}

				// Data dell'acquisto
				configureTextView(
						convertView,
						R.id.customer_review_purchase_date,
						getHtmlFormat(
								R.string.customer_review_purchase_date, resource.getPurchaseOrderDate()));

				// Risposta alla recensione, se c'è
				LinearLayout replyLinearLayout = convertView.findViewById(R.id.customer_review_listview_item_reply);

				// The reply field is marked Excluded for the JSON:API mapping, so null is the
				// usual case and hides the whole reply block.
				if (resource.reply != null) {
					replyLinearLayout.setVisibility(View.VISIBLE);

					((TextView) convertView
							.findViewById(R.id.customer_review_listview_item_reply_text))
							.setText(Html
									.fromHtml(resource.reply.content));
					
					((TextView) convertView
							.findViewById(R.id.merchant_reply_title))
							.setText(getHtmlFormat(
									R.string.merchant_reply_title, resource.reply.insertDate));
				} else {
					replyLinearLayout.setVisibility(View.GONE);
				}

				// Rating della recensione
				setRating(convertView, (float) resource.rating);

				return convertView;
			}

			@Override
			protected boolean hasNextPage() {
				// This assumes 20 reviews per page. With 45 reviews in total, a currentPage of 2
				// gives 45 > 40, so another page is fetched, while 3 gives 45 > 60 and stops.
				return reviewsTotalCount > currentPage * 20;
			}

			@Override
			public ArrayList<MerchantCustomerReview> getData() throws Exception {
				// Fetches the page numbered currentPage and, as a side effect, updates
				// reviewsTotalCount, which hasNextPage reads afterwards.
				MerchantCustomerReviews customerReviews = merchantReviews.getCustomerReviews(getMerchantId(), currentPage);
				reviewsTotalCount = customerReviews.totalCount;
				return customerReviews.reviews;
			}

			@Override
			public boolean areAllItemsEnabled() {
				// Every row reports itself as disabled, so review rows are display only and cannot
				// be clicked or highlighted.
				return false;
			}

			@Override
			public boolean isEnabled(int position) {
				return false;
			}

		};
		customerReviewsListView.setAdapter(customerReviewsArrayAdapter);

		// Nome del negoziante
		((TextView) getRootContentView().findViewById(
				R.id.merchant_feedback_merchant_name)).setText(
						getIntent().getStringExtra(
								EXTRA_MERCHANT_NAME));

		// Scaricamento del rating medio
		mAverageRatingWebRequest = averageRatingTask();
		// The review list is not loaded here; this request's onSuccess calls refreshData.
		mAverageRatingWebRequest.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The request field is always set by onCreate before any pause. Closing its progress
		// dialog goes together with cancelling the request.
		mAverageRatingWebRequest.dismissLoadingProgressDialog();
		mAverageRatingWebRequest.cancel();
	}

	/**
	 * Formatta la stringa 'format' (passata come è id della R) applicando i
	 * parametri passati come args
	 */
	private Spanned getHtmlFormat(int formatId, String... args) {
		// The arguments are inserted by String.format before HTML parsing, so any tags inside them
		// are parsed as HTML too. The %s placeholders take the args in order.
		return Html
				.fromHtml(String.format(MerchantFeedbackActivity.this
						.getString(formatId), args));
	}

	private void configureTextView(final View itemView,
			final int textViewId, final Spanned format) {

		// Forcing VISIBLE undoes a GONE left on this recycled view by an earlier binding.
		TextView textView = itemView.findViewById(textViewId);
		textView.setText(format);
		textView.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onReloadPageButtonClick() {
		super.onReloadPageButtonClick();
		// A new request object replaces the old one, and its success path also reloads the review
		// list from scratch.
		mAverageRatingWebRequest = averageRatingTask();
		mAverageRatingWebRequest.execute();
	}

	private VerboseAsyncWebRequest<MerchantAverageRating> averageRatingTask() {
		return new VerboseAsyncWebRequest<MerchantAverageRating>(
				MerchantFeedbackActivity.this, true) {

			@Override
			protected MerchantAverageRating doInBackground()
					throws Exception {
				// The average rating is a separate service call from the review pages; it runs
				// first and gates the list loading.
				return merchantReviews.getAverageRating(getMerchantId());
			}

			@Override
			protected void onSuccess(MerchantAverageRating globalRating) {

				// Numero di recensioni
				((TextView) getRootContentView()
						.findViewById(R.id.merchant_feedback_reviews_count))
						.setText(Html
								.fromHtml(String
										.format(MerchantFeedbackActivity.this
												.getString(R.string.merchant_feedback_global_reviews_count_toformat),
												globalRating.reviewsCount)));

				// Rating medio
				setRating(
						MerchantFeedbackActivity.this
								.findViewById(android.R.id.content),
						(float) globalRating.averageRating);

				// On success the no-connection view is hidden and the list shown, so a retry after
				// a failure restores the normal screen before the reviews arrive.
				noConnectionView
						.setVisibility(View.GONE);
				getRootContentView().findViewById(
						R.id.merchant_feedback_list)
						.setVisibility(View.VISIBLE);

				// Scarico la lista delle recensioni
				customerReviewsArrayAdapter.refreshData();
			}

			@Override
			protected void onFailure() {
				// The base class's failure handling runs first. Then the list is hidden and the
				// no-connection view shown, and the reload button leads back through
				// onReloadPageButtonClick.
				super.onFailure();

				getRootContentView().findViewById(
						R.id.merchant_feedback_list).setVisibility(
								View.GONE);
				noConnectionView.setVisibility(View.VISIBLE);
			}
		};
	}

	private String getMerchantId() {
		// Returns null if the extra was not supplied; the value is passed unchanged to both
		// service calls.
		return getIntent().getStringExtra(
				EXTRA_MERCHANT_ID);
	}

	/**
	 * Visualizza il rating sulla widget di visualizzazione
	 */
	private void setRating(View view, float rating) {
		((RatingBar) view.findViewById(R.id.merchant_rating_average_rating_bar))
		.setRating(rating);
	}

	@Override
	protected void onConfigureActionBar(Menu menu, ActionBar actionBar) {
		super.onConfigureActionBar(menu, actionBar);
		// The title is a fixed string resource; the merchant name extra is shown in its own text
		// view instead.
		setTitle(R.string.merchant_feedback_title);
	}

	@Override
	protected int getActivityContentLayout() {
		return R.layout.merchant_feedback;
	}

}
