/*
 * Converts one string off the UI thread and writes the result into an EditText. onPreExecute shows
 * a progress dialog, and doInBackground runs SugichanGO.change on params[0] and appends a fixed
 * suffix into m_dest. Back on the UI thread, onPostExecute sets that text and closes the dialog.
 */
package com.evvivik.sugichan_henkan.async;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.EditText;

import com.evvivik.sugichan_henkan.SugichanGO;

public class ChangeTask extends AsyncTask<String, Void, Integer> {
	private Context m_Context;
	private EditText m_etChange;
	private String m_dest;
	private ProgressDialog m_dialog;
	
	public ChangeTask(Context context, EditText etChange) {
		m_Context = context;
		m_etChange = etChange;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Wildingのダイアログ表示
		m_dialog = new ProgressDialog(m_Context);
		m_dialog.setMessage("Now Wilding…");
		m_dialog.setIndeterminate(true);
		m_dialog.show();
	}
	
	@Override
	protected Integer doInBackground(String... params) {
		String src = params[0];
		
		m_dest = SugichanGO.change(src);
		m_dest = m_dest + "以上だぜ。";
		
		int iRet = 0;
		
		return new Integer(iRet);
	}
	
	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);
		if (result.intValue() == 0) {
			
			m_etChange.setText(m_dest);
			m_dialog.dismiss();
		
		}
	}
}
