/*
 * Builds a multipart/form-data POST from six text fields plus every bitmap in
 * Bimp.tempSelectBitmap, sends it on a background thread, and shows the percentage written in a
 * horizontal progress dialog. onPreExecute must create the dialog first, because onProgressUpdate
 * and onPostExecute both use it. doInBackground returns the raw reply text, or null after an
 * IOException. onPostExecute turns that into a toast, and when resultCode is "0" it clears the
 * shared selection and finishes the hosting activity with RESULT_OK.
 */
package com.lxb.uploadwithprogress.http;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.Toast;

import com.mimevia.utils.Bimp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传施工进度：gcid、yhid、jd（阶段）、ms（描述）、dw（地址）、sj（时间）及 Bimp 中的照片，
 * multipart/form-data POST，上传时显示百分比进度。
 */
public class HttpMultipartPost extends AsyncTask<Void, Integer, String> {
	/**
	 * Separates the parts inside the body and is repeated in the Content-Type header, so both must
	 * use the same value; it must not occur inside any field value or image bytes.
	 */
	private static final String BOUNDARY = "----MimeViaUploadBoundary";
	private Context context;
	/**
	 * Name/value pairs written into the body in this order, one part each.
	 */
	private String[][] fields;
	private ProgressDialog pd;

	public HttpMultipartPost(Context context, String gcid, String yhid, String jd, String ms, String dw, String sj) {
		this.context = context;
		// Values go in unchanged; a null value is written as the text null by the string
		// concatenation in doInBackground.
		fields = new String[][] { { "gcid", gcid }, { "yhid", yhid }, { "jd", jd }, { "ms", ms }, { "dw", dw }, { "sj", sj } };
	}

	@Override
	protected void onPreExecute() {
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在上传...");
		// The dialog cannot be dismissed by the user and stays up until onPostExecute dismisses
		// it.
		pd.setCancelable(false);
		pd.show();
	}

	@Override
	protected String doInBackground(Void... params) {
		try {
			// The whole body is built in memory first so its exact byte length is known for
			// fixed-length streaming and for the percentage.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			for (String[] f : fields) {
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + f[0] + "\"\r\n\r\n" + f[1] + "\r\n").getBytes("UTF-8"));
			}
			for (int i = 0; i < Bimp.tempSelectBitmap.size(); i++) {
				body.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + i
						+ ".jpg\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
				// Each image is JPEG-encoded at quality 90 straight into the body, and its
				// filename is its list index, so three images become 0.jpg, 1.jpg and 2.jpg.
				Bimp.tempSelectBitmap.get(i).getClearBitmap().compress(Bitmap.CompressFormat.JPEG, 90, body);
				body.write("\r\n".getBytes("UTF-8"));
			}
			// The closing boundary carries a trailing "--" to mark the end of the multipart body.
			body.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			byte[] data = body.toByteArray();

			HttpURLConnection conn = (HttpURLConnection) new URL("http://203.0.113.10:82/app/sgjd/scjd").openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			// Fixed-length mode sends bytes as they are written rather than buffering the whole
			// body, so the loop below tracks what has been handed to the connection.
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream out = conn.getOutputStream();
			for (int done = 0; done < data.length;) {
				int n = Math.min(4096, data.length - done);
				out.write(data, done, n);
				done += n;
				// The multiplication is done in long so done*100 cannot overflow for large bodies;
				// for a 10000-byte body the chunks of 4096 report 40, 81, then 100.
				publishProgress((int) (done * 100L / data.length));
			}
			out.close();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				reply.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			// The reply is read fully and decoded as UTF-8 before the connection is released.
			return reply.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// Null tells onPostExecute the request failed before any reply was read.
			return null;
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		pd.setProgress(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		pd.dismiss();
		// A null result means doInBackground hit an IOException, so there is no reply to parse.
		if (result == null) {
			Toast.makeText(context, "无法连接服务器", Toast.LENGTH_LONG).show();
			return;
		}
		try {
			JSONObject response = new JSONObject(result);
			Toast.makeText(context, response.getString("resultInfo"), Toast.LENGTH_LONG).show();
			// Only resultCode "0" resets Bimp.tempSelectBitmap and Bimp.max and closes the screen;
			// the cast requires the Context passed to the constructor to be an Activity.
			if (response.getString("resultCode").equals("0")) {
				Bimp.tempSelectBitmap.clear();
				Bimp.max = 0;
				((Activity) context).setResult(Activity.RESULT_OK);
				((Activity) context).finish();
			}
		} catch (JSONException e) {
			// If either key is missing, the toast or the success branch is skipped; the dialog has
			// already been dismissed above.
			e.printStackTrace();
		}
	}
}
