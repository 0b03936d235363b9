/*
 * Opens the network-check screen and checks that its list names the test server's address, the
 * HttpDNS IP and the long-connection host, and that tapping the links opens a diagnosis screen
 * carrying the tapped value.
 */
package com.melvenix.android.coloreggs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.widget.TextView;

import com.melvenix.client.R;
import com.melvenix.testing.AppTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import span.LinkSpan;

@RunWith(RobolectricTestRunner.class)
public class NetworkCheckTest extends AppTest {
    @Test
    public void listsTheDomainAddressAndLongConnectionHostEachOpeningItsDiagnosis() {
        AppNetworkCheckActivity check = start(new Intent(RuntimeEnvironment.getApplication(), AppNetworkCheckActivity.class));
        TextView list = check.findViewById(R.id.tv_private_check_list);
        String text = list.getText().toString();
        // The screen's domain is the test server, so the expected text is built from that server's
        // port.
        String domain = "http://127.0.0.1:" + server.getPort();
        assertTrue(text, text.contains(domain) && text.contains("HttpDNS-IP】点击IP发起诊断 127.0.0.1") && text.contains("lc.app.example"));

        LinkSpan[] links = ((Spanned) list.getText()).getSpans(0, text.length(), LinkSpan.class);
        // The list holds four clickable spans; only the first two are exercised here.
        assertEquals(4, links.length);
        links[0].onClick(list);
        // The first link passes the full domain URL, scheme and port included, in the kickMyAss
        // extra.
        assertEquals(domain, nextStarted(check).getStringExtra("kickMyAss"));
        // The IP's link is on the IP's own line, not inside the domain.
        assertEquals(text.indexOf("127.0.0.1", text.indexOf("HttpDNS-IP")), ((Spanned) list.getText()).getSpanStart(links[1]));
        links[1].onClick(list);
        Intent ip = nextStarted(check);
        // The target screen is checked by its class name as a string, not by a class reference.
        assertEquals("com.galvonex.ui.activity.NetworkDiagnosisActivity", ip.getComponent().getClassName());
        assertEquals("127.0.0.1", ip.getStringExtra("kickMyAss"));
    }
}
