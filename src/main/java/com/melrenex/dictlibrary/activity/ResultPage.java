/*
 * Shows one dictionary entry whose data arrives in the launching Intent's extras: an itemId, a
 * direction "lang", the headword fields lang1, lang1b and lang1ph, the definitions in lang2, and
 * an example list. onCreate records the search in history, wires the back, share and favourite
 * buttons, and then calls init. init fills linearLayout1 from top to bottom with headers and rows
 * chosen by those extras and by AppKeeper config flags, and it calls addExample last when the
 * database has examples. Each text row speaks through the shared TTS manager from its button and
 * offers a copy dialog on long press.
 */
package com.melrenex.dictlibrary.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melrenex.dictlibrary.R;
import com.melrenex.dictlibrary.data.Example;
import com.melrenex.dictlibrary.data.Var;
import com.melrenex.dictlibrary.manager.AppKeeper;
import com.melrenex.dictlibrary.manager.MarkingsManager;
import com.melrenex.dictlibrary.util.FavHistUtils;
import com.melrenex.dictlibrary.util.ListDataUtils;
import com.melrenex.dictlibrary.util.LogUtils;
import com.melrenex.dictlibrary.util.ShareUtils;
import com.google.android.gms.analytics.GoogleAnalytics;

import java.util.Iterator;
import java.util.List;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ResultPage extends Activity {
	private final String LOG_TAG = "ResultPage";
	/**
	 * Key handed to the ads manager both when the banner is shown in onCreate and when it is
	 * removed in onDestroy.
	 */
	final String className = "RESULT";
	Context ctx;
	Button btn_fav;
	private LinearLayout myLinearLayout;
	LinearLayout.LayoutParams params;
	LinearLayout.LayoutParams params2;
	/**
	 * Display scale read in init; it turns the 15dp left padding of the phonetic row into pixels.
	 */
	float density;

	LinearLayout thisView;
	ConnectivityManager conMgr;
	ClipboardManager clipboard;
	ClipData clip;
	/**
	 * lang1Title and lang2Title are set in both direction branches of init, but lang1ATitle and
	 * lang1BTitle are set only in the reverse-direction branch.
	 */
	String lang1Title;
	String lang1ATitle;
	String lang1BTitle;
	String lang2Title;
	LayoutInflater inflater;
	/**
	 * Locale strings passed to ttsManager.say; init swaps them in the reverse direction so each
	 * row is spoken in its own language.
	 */
	String lang1Say;
	String lang2Say;

	@SneakyThrows
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_page);

		ctx = this;

		// Runs before settingManager, ttsManager and the other AppKeeper members are used below.
		AppKeeper.checkManager(ResultPage.this);


		// Remove title bar
		ActionBar ab = getActionBar();
		if (ab != null) {
			ab.hide();
		}

		thisView = (LinearLayout) findViewById(R.id.containerR);

		// Each opening of this screen counts as one search.
		AppKeeper.settingManager.addNumOfSearch();

		// Save search history
		FavHistUtils.addHist(getIntent().getExtras().getString("itemId"));

		// ----loading tts -----

		AppKeeper.ttsManager.setPlaying(false);

		conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		// ---------lang1 text
		TextView tv = (TextView) findViewById(R.id.textView4);
		// The heading text is built from the itemId, the direction and both headword forms.
		String displayLang = ListDataUtils.getLang1ForDisplay(getIntent().getExtras().getString("itemId"), getIntent().getExtras().getString("lang"), getIntent().getExtras().getString("lang1"), getIntent().getExtras().getString("lang1b"));

		tv.setText(displayLang);

		Button btn_back = (Button) findViewById(R.id.btn_back);

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reports the analytics stop before finishing, the same as onBackPressed does.
				onLeave();
				finish();
			}
		});

		// --------Button for onShare-----------------

		Button btn_share = (Button) findViewById(R.id.rbtn_share);
		btn_share.setOnClickListener(new View.OnClickListener() {
			@SneakyThrows
			@Override
			public void onClick(View v) {
				String lang1;
				String lang2;
				// When "lang" equals the configured app.dlang1, the share labels are lang1 then
				// lang2; in any other direction the two labels are swapped.
				if (ListDataUtils.equalValues(getIntent().getExtras().getString("lang"), AppKeeper.configManager.getString("app.dlang1"))) {
					lang1 = getResources().getString(R.string.lang1);
					lang2 = getResources().getString(R.string.lang2);

				} else {
					lang1 = getResources().getString(R.string.lang2);
					lang2 = getResources().getString(R.string.lang1);
				}

				String lang1MainTerm;
				// The share term uses lang1b alone when lang1 is empty. Otherwise it is
				// "lang1/lang1b", or just lang1 when lang1b is blank, as for a translation ("T"),
				// whose source word is in lang1. getString("lang1") must be non-null here.
				if (getIntent().getExtras().getString("lang1").equals("")) {
					lang1MainTerm = getIntent().getExtras().getString("lang1b");
				} else {
					lang1MainTerm = getIntent().getExtras().getString("lang1");
					if (StringUtils.isNotBlank(getIntent().getExtras().getString("lang1b"))) {
						lang1MainTerm = lang1MainTerm + "/" + getIntent().getExtras().getString("lang1b");
					}
				}

				// The phonetic lang1ph and the raw lang2 string are passed through unchanged, so
				// lang2 may still be JSON text at this point.
				ShareUtils.shareResult(ctx, getIntent().getExtras().getString("itemId"), lang1, lang2, lang1MainTerm, getIntent().getExtras().getString("lang1ph"), null, getIntent().getExtras().getString("lang2"));

			}
		});

		// btn_fav
		btn_fav = (Button) findViewById(R.id.rbtn_fav);

		btn_fav.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The icon is picked from membership before addFav toggles it, so it shows the state
				// after this click.
				if (FavHistUtils.ifExistInList(getIntent().getExtras().getString("itemId"))) {
					btn_fav.setBackgroundResource(R.drawable.btn_fav1);
				} else {
					btn_fav.setBackgroundResource(R.drawable.btn_fav2);
				}
				FavHistUtils.addFav(getIntent().getExtras().getString("itemId"));

			}
		});

		init();

		AppKeeper.adsManager.showBannerAd(className, thisView, 1);
		AppKeeper.ttsManager.prepareTTSEngine(this);

	}

	public void copy(final String txt) {

		final CharSequence[] items = {getResources().getString(R.string.copy), getResources().getString(R.string.cancel)};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getResources().getString(R.string.copy) + " \"" + txt + "\"");

		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int pos) {
				
				
				if (pos == 0) {
					clip = ClipData.newPlainText(getResources().getString(R.string.copy), txt);
					clipboard.setPrimaryClip(clip);

					Toast.makeText(ResultPage.this, getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();
				}

			}

		});
		builder.show();

	}

	/**
	 * Adds the sections in a fixed order: lang1 header, lang1 row, lang1b header and row, phonetic
	 * header and row, lang2 header, definition rows grouped under part-of-speech headers, then
	 * examples. A JSONException comes from parsing lang2 or from reading its "z", "zh" or "zs"
	 * objects.
	 */
	public void init() throws JSONException {
		// Checked again because init reads configManager before anything else.
		AppKeeper.checkManager(ctx);
		density = getResources().getDisplayMetrics().density;

		myLinearLayout = (LinearLayout) findViewById(R.id.linearLayout1);

		// Width MATCH_PARENT with an 8-pixel bottom margin; only the phonetic TextView uses these
		// params.
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(0, 0, 0, 8);

		params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params2.setMargins(0, 0, 0, 0);

		// An itemId of "T" marks an entry that cannot be favourited. The same check also changes
		// the titles below and how lang2 is parsed.
		if (getIntent().getExtras().getString("itemId").equals("T")) {
			btn_fav.setVisibility(View.INVISIBLE);
		} else {
			btn_fav.setVisibility(View.VISIBLE);
			// Starting icon: btn_fav2 when the item is already a favourite, btn_fav1 when it is
			// not. The click handler in onCreate keeps the same pairing after it toggles.
			btn_fav.setBackgroundResource(FavHistUtils.ifExistInList(getIntent().getExtras().getString("itemId")) ? R.drawable.btn_fav2 : R.drawable.btn_fav1);
		}

		// Same direction test as the share button. The reverse branch picks its titles by the "T"
		// itemId and by db.name.
		if (ListDataUtils.equalValues(getIntent().getExtras().getString("lang"), AppKeeper.configManager.getString("app.dlang1"))) {
			lang1Title = getResources().getString(R.string.lang1);
			lang2Title = getResources().getString(R.string.lang2);
			lang1Say = AppKeeper.configManager.getString("app.speak.locale1");
			lang2Say = AppKeeper.configManager.getString("app.speak.locale2");

		} else {

			if (getIntent().getExtras().getString("itemId").equals("T")) {
				if (Var.simplifiedCh) {
					lang1Title = getResources().getString(R.string.lang2);
					lang1ATitle = getResources().getString(R.string.lang2);
					lang1BTitle = getResources().getString(R.string.lang2);
				} else {
					lang1Title = getResources().getString(R.string.lang2);
					lang1ATitle = getResources().getString(R.string.lang2);
					lang1BTitle = getResources().getString(R.string.lang2);
				}
			} else {
				// For the "ye" database the langB label heads the lang1 sub-row and the langA
				// label heads the lang1b row. Other databases use the opposite pairing.
				if (AppKeeper.configManager.getString("db.name").equals("ye")) {
					lang1Title = getResources().getString(R.string.lang2);
					lang1ATitle = getResources().getString(R.string.langB);
					lang1BTitle = getResources().getString(R.string.langA);
				} else {
					lang1Title = getResources().getString(R.string.lang2);
					lang1ATitle = getResources().getString(R.string.langA);
					lang1BTitle = getResources().getString(R.string.langB);
				}

			}

			lang2Title = getResources().getString(R.string.lang1);
			// Reverse direction: lang1 rows speak with locale2 and definitions speak with locale1.
			lang1Say = AppKeeper.configManager.getString("app.speak.locale2");
			lang2Say = AppKeeper.configManager.getString("app.speak.locale1");

			LogUtils.log(LOG_TAG, "lang1Title=" + lang1Title);
			LogUtils.log(LOG_TAG, "lang1ATitle=" + lang1ATitle);
			LogUtils.log(LOG_TAG, "lang1BTitle=" + lang1BTitle);

		}

		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View headerLang1 = inflater.inflate(R.layout.listview_header, null, false);
		// set value into textview
		TextView header = (TextView) headerLang1.findViewById(R.id.headerTitle);
		header.setText(lang1Title);
		myLinearLayout.addView(headerLang1);

		LogUtils.log(LOG_TAG, "lang1Title added=" + lang1Title);

		// add lang1

		if (StringUtils.isNotBlank(getIntent().getExtras().getString("lang1"))) {

			// The extra sub-header above lang1 appears only when app.dlang2.sub is on and the
			// direction equals app.dlang2.
			if (AppKeeper.configManager.getBoolean("app.dlang2.sub") && ListDataUtils.equalValues(getIntent().getExtras().getString("lang"), AppKeeper.configManager.getString("app.dlang2"))) {
				View rowLang1ATitle = inflater.inflate(R.layout.listview_header, null, false);
				// set value into textview
				TextView header1A = (TextView) rowLang1ATitle.findViewById(R.id.headerTitle);
				header1A.setText(lang1ATitle);
				myLinearLayout.addView(rowLang1ATitle);
				LogUtils.log(LOG_TAG, "rowLang1ATitle added=" + lang1ATitle);
			}

			View row = inflater.inflate(R.layout.result_row, null, false);

			TextView tv1 = (TextView) row.findViewById(R.id.result_row_tv);
			Button btn = (Button) row.findViewById(R.id.result_row_btn);

			btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only the lang1 row of the "ye" database uses speakCantonese. The lang1b row,
					// the definitions and the examples always go through say with a locale.
					if (ListDataUtils.equalValues(AppKeeper.configManager.getString("db.name"), "ye")) {
						AppKeeper.ttsManager.speakCantonese(ResultPage.this.ctx, getIntent().getExtras().getString("lang1"));
					} else {
						AppKeeper.ttsManager.say(ResultPage.this.ctx, getIntent().getExtras().getString("lang1"), lang1Say);
					}

				}
			});

			tv1.setText(getIntent().getExtras().getString("lang1"));
			// The text is also stored as the view's tag, because the long-press handler copies
			// v.getTag() and not the closure value.
			tv1.setTag(getIntent().getExtras().getString("lang1"));

			tv1.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					copy(v.getTag().toString());
					return false;
				}
			});

			myLinearLayout.addView(row);
		}
		// add lang1b
		if (AppKeeper.configManager.getBoolean("db.has.lang1b")) {

			// The lang1b section needs both the db.has.lang1b flag and a non-blank value;
			// otherwise no header is added either.
			if (StringUtils.isNotBlank(getIntent().getExtras().getString("lang1b"))) {

				View rowLang1BTitle = inflater.inflate(R.layout.listview_header, null, false);
				// set value into textview
				TextView header1B = (TextView) rowLang1BTitle.findViewById(R.id.headerTitle);
				header1B.setText(lang1BTitle);
				myLinearLayout.addView(rowLang1BTitle);

				View row = inflater.inflate(R.layout.result_row, null, false);

				TextView tv1 = (TextView) row.findViewById(R.id.result_row_tv);
				Button btn = (Button) row.findViewById(R.id.result_row_btn);

				btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						AppKeeper.ttsManager.say(ctx, getIntent().getExtras().getString("lang1b"), lang1Say);

					}
				});

				tv1.setText(getIntent().getExtras().getString("lang1b"));
				tv1.setTag(getIntent().getExtras().getString("lang1b"));

				tv1.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						copy(v.getTag().toString());
						return false;
					}
				});

				myLinearLayout.addView(row);

			}
		}
		// ph

		if (AppKeeper.configManager.getBoolean("db.has.lang1ph")) {

			if (StringUtils.isNotBlank(getIntent().getExtras().getString("lang1ph")) && !getIntent().getExtras().getString("lang1ph").equals("")) {

				View headerpy = inflater.inflate(R.layout.listview_header, null, false);
				// set value into textview
				TextView headerpy_tv = (TextView) headerpy.findViewById(R.id.headerTitle);
				headerpy_tv.setText(getResources().getString(R.string.lang1py));
				myLinearLayout.addView(headerpy);

				// Built in code instead of inflated: 25dp text, and left padding of 15dp scaled by
				// density (density 2.0 gives 30px), with the other paddings at a raw 8px.
				TextView tv1 = new TextView(this);

				tv1.setText(getIntent().getExtras().getString("lang1ph"));
				// The colour resource is read as a string and parsed, so it must resolve to a form
				// that Color.parseColor accepts, such as "#RRGGBB".
				tv1.setTextColor(Color.parseColor(ctx.getResources().getString(R.color.app_text_color)));
				tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
				tv1.setPadding((int) (15 * density), 8, 8, 8);
				tv1.setLayoutParams(params);

				myLinearLayout.addView(tv1);
			}
		}

		/* ---------lang2 definition loop---------------- */

		View header2 = inflater.inflate(R.layout.listview_header, null, false);
		// set value into textview
		TextView header2_tv = (TextView) header2.findViewById(R.id.headerTitle);
		header2_tv.setText(lang2Title);
		myLinearLayout.addView(header2);

		JSONObject lang2Json;
		// The JSON path runs only when lang2 parses as JSON and the entry is not "T". A "T" entry
		// always takes the plain split path below, even when it holds JSON text.
		if (ListDataUtils.isJSONValid(getIntent().getExtras().getString("lang2")) && !getIntent().getExtras().getString("itemId").equals("T")) {

			lang2Json = new JSONObject(getIntent().getExtras().getString("lang2"));

			// With traditional/simplified data enabled, the entry holds either one shared "z"
			// object or a "zh"/"zs" pair. lang2Json starts as the "z" or "zs" object and is
			// swapped for trasimJson unless Var.simplifiedCh is set.
			if (AppKeeper.configManager.getBoolean("db.has.trasimchinese") && AppKeeper.configManager.getBoolean("app.setting.trasimchinese")) {

				JSONObject trasimJson = null;
				if (lang2Json.has("z")) {
					trasimJson = lang2Json.getJSONObject("z");

					lang2Json = lang2Json.getJSONObject("z");
				} else {
					trasimJson = lang2Json.getJSONObject("zh");

					lang2Json = lang2Json.getJSONObject("zs");
				}

				if (!Var.simplifiedCh) {
					lang2Json = trasimJson;
				}

			}

			// Each key is treated as a part-of-speech label, which may be empty or
			// comma-separated. Its value is one string of definitions joined by db.defJoiner. Keys
			// are visited in the JSONObject's iteration order.
			Iterator<String> keys = lang2Json.keys();

			while (keys.hasNext()) {

				String key = keys.next();
				LogUtils.log(LOG_TAG, "lang2Json=" + lang2Json);

				LogUtils.log(LOG_TAG, "key=" + key);

				// String.split treats db.defJoiner as a regular expression, and it drops trailing
				// empty pieces. For example, with joiner ";" the value "a;b;" gives ["a", "b"].
				String[] arr = lang2Json.get(key).toString().split(AppKeeper.configManager.getString("db.defJoiner"));

				// An empty key adds no header, so its definitions follow the previous group
				// directly.
				if (!key.equals("")) {

					if (AppKeeper.configManager.getBoolean("db.hastable.markings")) {

						// Key "n,v" gives two headers, each shown as its markingsLookUp text, or
						// as the raw code when the lookup is blank. Empty pieces, such as the
						// middle one in "n,,v", are skipped.
						String[] keyArr = key.split(",");

						for (int i = 0; i < keyArr.length; i++) {
							if (!keyArr[i].equals("")) {
								View part_of_speech = inflater.inflate(R.layout.part_of_speech_header, null, false);
								// set value into textview
								TextView part_of_speech_tv = (TextView) part_of_speech.findViewById(R.id.pos_textView);

								String tx = MarkingsManager.markingsLookUp(keyArr[i]);

								if (!StringUtils.isBlank(tx)) {
									part_of_speech_tv.setText(tx);
								} else {
									part_of_speech_tv.setText(keyArr[i]);
								}

								myLinearLayout.addView(part_of_speech);

							}
						}

					}

					else {
						View part_of_speech = inflater.inflate(R.layout.part_of_speech_header, null, false);
						// set value into textview
						TextView part_of_speech_tv = (TextView) part_of_speech.findViewById(R.id.pos_textView);
						// Without a markings table, the whole key is converted by getPartOfSpeech
						// into a single header.
						part_of_speech_tv.setText(ListDataUtils.getPartOfSpeech(key));
						myLinearLayout.addView(part_of_speech);

					}

				}

				// Unlike the plain path, this adds a row for every piece, blank ones included.
				for (int i = 0; i < arr.length; i++) {

					View row = inflater.inflate(R.layout.result_def_row, null, false);

					TextView tv1 = (TextView) row.findViewById(R.id.result_def_row_tv);
					Button btn = (Button) row.findViewById(R.id.result_def_row_btn);
					// The button's tag carries its own definition, so the click handler speaks
					// v.getTag() for the row that was tapped.
					btn.setTag(arr[i]);

					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							AppKeeper.ttsManager.say(ctx, v.getTag().toString(), lang2Say);

						}
					});

					tv1.setText(arr[i]);
					tv1.setTag(arr[i]);

					tv1.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							copy(v.getTag().toString());
							return false;
						}
					});

					myLinearLayout.addView(row);

				}

			}

		}
		// for non json data
		else {
			// Plain path: the same joiner split applies, and blank pieces are skipped. lang2 must
			// be non-null here, or split throws.
			String lang = getIntent().getExtras().getString("lang2");
			String[] arr = lang.split(AppKeeper.configManager.getString("db.defJoiner"));

			for (int i = 0; i < arr.length; i++) {

				if (StringUtils.isNotBlank(arr[i])) {

					View row = inflater.inflate(R.layout.result_def_row, null, false);

					TextView tv1 = (TextView) row.findViewById(R.id.result_def_row_tv);

					Button btn = (Button) row.findViewById(R.id.result_def_row_btn);
					btn.setTag(arr[i]);
					btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							AppKeeper.ttsManager.say(ctx, v.getTag().toString(), lang2Say);
						}
					});

					tv1.setText(arr[i]);
					tv1.setTag(arr[i]);

					tv1.setOnLongClickListener(new View.OnLongClickListener() {
						@Override
						public boolean onLongClick(View v) {
							copy(v.getTag().toString());
							return false;
						}
					});

					myLinearLayout.addView(row);
				}

			}

		}

		// add example

		if (AppKeeper.configManager.getBoolean("db.hastable.ex")) {

			// Examples are shown only when the database declares an example table.
			addExample();

		}
	}

	/**
	 * Reads the serialized "exList" extra, which must be non-null. An empty list adds neither the
	 * header nor any rows. In each example row the top line holds the lang2-side sentence and its
	 * phonetic line, and the second line holds the lang1 sentence. Their buttons speak with
	 * locale2 and locale1 whatever the page direction.
	 */
	public void addExample() {
		@SuppressWarnings("unchecked") List<Example> exList = (List<Example>) getIntent().getSerializableExtra("exList");

		if (exList.size() > 0) {

			View exampleTitle = inflater.inflate(R.layout.listview_header, null, false);
			// set value into textview
			TextView ex_header = (TextView) exampleTitle.findViewById(R.id.headerTitle);
			ex_header.setText(getResources().getString(R.string.example));
			myLinearLayout.addView(exampleTitle);
		}

		for (int i = 0; i < exList.size(); i++) {

			String ex1 = exList.get(i).getExLang1();
			String ex2 = exList.get(i).getExLang2();

			View exRow = inflater.inflate(R.layout.example_row, null, false);

			TextView ex_tv_1 = (TextView) exRow.findViewById(R.id.ex_row_1_tv);
			Button ex_btn_1 = (Button) exRow.findViewById(R.id.ex_row_1_btn);
			TextView ex_tv_2 = (TextView) exRow.findViewById(R.id.ex_row_2_tv);
			Button ex_btn_2 = (Button) exRow.findViewById(R.id.ex_row_2_btn);

			if (AppKeeper.configManager.getBoolean("db.has.trasimchinese")) {

				String ex2b = exList.get(i).getExLang2b();
				String ex2ph = exList.get(i).getExLang2ph();
				TextView ex_tv_1b = (TextView) exRow.findViewById(R.id.ex_row_1_b_tv);

				// Var.simplifiedCh picks getExLang2 and otherwise picks getExLang2b. Only
				// db.has.trasimchinese is checked here, not app.setting.trasimchinese as in the
				// lang2 block.
				if (Var.simplifiedCh) {
					ex_tv_1.setTag(ex2);
					ex_tv_1.setText(ex2);
					ex_btn_1.setTag(ex2);
				} else {
					ex_tv_1.setTag(ex2b);
					ex_tv_1.setText(ex2b);
					ex_btn_1.setTag(ex2b);
				}

				// The phonetic line is filled only in this branch; otherwise ex_row_1_b_tv keeps
				// whatever the layout gives it.
				ex_tv_1b.setTag(ex2ph);
				ex_tv_1b.setText(ex2ph);

			} else {
				ex_tv_1.setTag(ex2);
				ex_tv_1.setText(ex2);
				ex_btn_1.setTag(ex2);

			}
			ex_btn_1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button reads the sentence from its own tag, so each row speaks its own
					// text even though all rows share this handler shape.
					AppKeeper.ttsManager.say(ResultPage.this.ctx, v.getTag().toString(), AppKeeper.configManager.getString("app.speak.locale2"));
				}
			});

			ex_tv_2.setTag(ex1);
			ex_tv_2.setText(ex1);
			ex_btn_2.setTag(ex1);
			ex_btn_2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					AppKeeper.ttsManager.say(ResultPage.this.ctx, v.getTag().toString(), AppKeeper.configManager.getString("app.speak.locale1"));
				}
			});

			myLinearLayout.addView(exRow);

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches the banner that onCreate attached to thisView under the same className key.
		AppKeeper.adsManager.removeAdViewFromParent(className, thisView);

	}

	@Override
	public void onBackPressed() {

		// Same path as the on-screen back button: report the analytics stop, then finish.
		onLeave();
		finish();
	}

	private void onLeave() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
	}

	@Override
	public void onResume() {
		// Reported before super.onResume, mirroring onPause, which reports the stop before
		// super.onPause.
		GoogleAnalytics.getInstance(this).reportActivityStart(this);

		super.onResume();
		Log.d(LOG_TAG, "onPause");
	}

	@Override
	public void onPause() {
		GoogleAnalytics.getInstance(this).reportActivityStop(this);
		super.onPause();

	}
}
