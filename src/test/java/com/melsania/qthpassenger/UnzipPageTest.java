/*
 * Checks that a call-records reply handed to RecordListActivity.java2js as base64 of gzipped JSON
 * reaches the record list unchanged, with its Chinese text, both kinds of quote and its
 * backslashes intact.
 */
package com.melsania.qthpassenger;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;

import standin.Host;

public class UnzipPageTest extends AppTestBase {

	private static String base64OfGzip(String text) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// The gzip stream is closed before toByteArray so that its trailer is written; without
		// that the encoded bytes would be incomplete.
		try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
			gzip.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	@Test
	public void javaToPageToJavaKeepsChineseQuotesAndBackslashes() throws Exception {
		// no bound number: the screen asks nothing, so only this reply fills its list
		RecordListActivity records = launch(RecordListActivity.class, new Intent());
		String start = "香港中路\"10号\" 'A座' C:\\路\\";
		// In the JSON, \" is a quote and \\\\ is a single backslash, so startAddr decodes to
		// exactly the start string above.
		String json = "[{\"vehicleNo\":\"鲁B12345\",\"startAddr\":\"香港中路\\\"10号\\\" 'A座' C:\\\\路\\\\\",\"endAddr\":\"栈桥\"}]";
		records.java2js(records, base64OfGzip(json), RecordListActivity.HANDLER_KEY_CALL_RECORDS_UNZIPPED);
		Host.run(100);

		ListView list = records.findViewById(R.id.record_list);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(start, ((TextView) row.findViewById(R.id.tv_start_addr)).getText().toString());
		assertEquals("栈桥", ((TextView) row.findViewById(R.id.tv_end_addr)).getText().toString());
	}
}
