package com.dormebex.test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetup;

import jakarta.mail.Message;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

public class MainTest {
	// 代替邮件服务的SMTP接口，监听Main中的端口1027
	@RegisterExtension
	static GreenMailExtension server = new GreenMailExtension(new ServerSetup(1027, "127.0.0.1", "smtp"))
			.withConfiguration(GreenMailConfiguration.aConfig().withDisabledAuthentication());

	@Test
	public void sendsSampleMail() throws Exception {
		// Points the mail.smtp.host system property at the loopback address the GreenMail server
		// listens on.
		System.setProperty("mail.smtp.host", "127.0.0.1");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Autoflush plus UTF-8 ensures the Chinese success marker is fully written and decodes
		// correctly when read back.
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			Main.main(new String[0]);
		} finally {
			// Restoring in finally keeps the real console for later tests even if Main.main
			// throws.
			System.setOut(stdout);
		}
		String printed = out.toString(StandardCharsets.UTF_8);
		// Passing the captured text as the failure message shows what Main actually printed.
		assertTrue(printed.contains("成功："), printed);

		MimeMessage[] received = server.getReceivedMessages();
		assertEquals(1, received.length);
		MimeMessage message = received[0];
		assertEquals("recipient@mail.example", message.getRecipients(Message.RecipientType.TO)[0].toString());
		assertEquals("邮件主题", message.getSubject());
		InternetAddress from = (InternetAddress) message.getFrom()[0];
		assertEquals("sender@mail.example", from.getAddress());
		assertEquals("From别名", from.getPersonal());
		assertEquals("aaa@xxx.com", message.getReplyTo()[0].toString());

		// Both sides are parsed into JSONObjects, so key order and whitespace in the header do not
		// affect equality.
		assertEquals(JSONObject.parseObject("{\"category\":\"aa\",\"send_options\":{\"track_open\":true,\"track_click\":true,"
				+ "\"filter_by_new_contact_livelines\":0,\"track_subscription\":false,\"custom_domain\":\"http://www.custom.com\"}}"),
				JSONObject.parseObject(message.getHeader("X-Dormebex-API", null)));

		MimeMultipart body = (MimeMultipart) message.getContent();
		assertTrue(body.getContentType().startsWith("multipart/alternative"), body.getContentType());
		// Exactly two parts are expected: plain text first, then HTML.
		assertEquals(2, body.getCount());
		// alternative的最后一部分优先显示，所以text在前、html在后
		assertTrue(body.getBodyPart(0).isMimeType("text/plain"));
		assertEquals("text邮件内容", body.getBodyPart(0).getContent());
		assertTrue(body.getBodyPart(1).isMimeType("text/html"));
		assertEquals("html邮件内容", body.getBodyPart(1).getContent());
	}
}
