/*
 * Builds one email and sends it by SMTP with login, printing whether delivery was reported as a
 * success or a failure. Tracking and category settings are built as a JSON object and sent as the
 * X-Dormebex-API header. The body carries plain-text and HTML versions of the same content.
 * Everything runs once, top to bottom, in main.
 */
package com.dormebex.test;

import com.alibaba.fastjson.JSONObject;
import com.sun.mail.smtp.SMTPAddressSucceededException;
import com.sun.mail.smtp.SMTPMessage;
import com.sun.mail.smtp.SMTPTransport;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMultipart;

public class Main {
		/**
		 * 通过SMTP发送一封带自定义X-Dormebex-API头的示例邮件。
		 * 测试时请将主机、发件人、收件人以及api-key换为真实的值。
		 * */
	public static void main(String[] args) throws MessagingException, UnsupportedEncodingException, InterruptedException {
		// 用来单独保存自定义的头文件信息。下面程序中将此信息加入到头文件中传递给接口。
		JSONObject dormebex_api = new JSONObject();
		dormebex_api.put("category", "aa");
		// 发送选项send_options
		JSONObject send_options = new JSONObject();
		// 是否追踪打开邮件事件
		send_options.put("track_open", true);
		// 是否追踪链接事件
		send_options.put("track_click", true);
		// 新联系人livelines过滤设置
		send_options.put("filter_by_new_contact_livelines", 0);
		// 是否追踪订阅链接
		send_options.put("track_subscription", false);
		// 定制链接域名
		send_options.put("custom_domain", "http://www.custom.com");
		// The options are nested as a JSON object under "send_options", not as a string, so the
		// header holds a single JSON document.
		dormebex_api.put("send_options", send_options);
		// 最后会把dormebex_api存放在SMTP请求的header头：X-Dormebex-API
		// 构造MimeMultipart
		Multipart mp = new MimeMultipart("alternative");
		// 构造html邮件内容
		MimeBodyPart bodyPart = new MimeBodyPart();
		bodyPart.setContent("html邮件内容", "text/html; charset=\"UTF-8\"");
		mp.addBodyPart(bodyPart);
		// 构造text文件内容
		bodyPart = new MimeBodyPart();
		bodyPart.setContent("text邮件内容", "text/plain; charset=\"UTF-8\"");
		mp.addBodyPart(bodyPart, 0);// text放在html之前，客户端优先显示最后的html
		// 设置邮件服务器
		Properties prop = new Properties();
		// 设置是否开启debug调试模式
		prop.put("mail.debug", "true");
		// 设置连接超时时间
		prop.put("mail.smtp.timeout", 60000);
		prop.put("mail.smtp.connectiontimeout", 60000);
		// 主机名
		prop.setProperty("mail.smtp.host", System.getProperty("mail.smtp.host", "smtp.mailhost.example"));
		// 端口号
		prop.setProperty("mail.smtp.port", "1027");

		// 构造会话
		Session ssn = Session.getInstance(prop, null);
		// SMTPMessage构建邮件
		SMTPMessage message = new SMTPMessage(ssn);
		// 设置邮件主题
		message.setSubject("邮件主题");
		// 设置自定义头X-Dormebex-API
		message.setHeader("X-Dormebex-API", dormebex_api.toJSONString());
		// Because a Multipart is passed, JavaMail takes the content type from the multipart itself
		// (multipart/alternative), not from this string.
		message.setContent(mp, "text/html; charset=\"UTF-8\"");
		// 设置发件人及别名
		Address address = new InternetAddress("sender@mail.example", "From别名");
		message.setFrom(address);

		Address replyTo[] = new Address[1];
		replyTo[0] = new InternetAddress("aaa@xxx.com");
		message.setReplyTo(replyTo);
		message.addRecipients(Message.RecipientType.TO, "recipient@mail.example");
		// 获取所有收件人
		message.getAllRecipients();
		// 获取SMTP传输并连接
		SMTPTransport tran = (SMTPTransport) ssn.getTransport("smtp");
		// Host and port come from the session properties: mail.smtp.host can be set as a system
		// property, and the port is fixed at 1027.
		tran.connect("用户名不为空即可，建议填写联系邮箱", "api-key");
		// 返回报告模式
		tran.setReportSuccess(true);
		// With partial sending on, delivery goes ahead for accepted recipients even if others are
		// refused.
		message.setSendPartial(true);

		// sendMessage on a transport does not call saveChanges itself, so without this line the
		// headers would not be updated before sending.
		message.saveChanges();// 刷新Message对象 及Header信息
		try {

			tran.sendMessage(message, message.getAllRecipients());
		} catch (Exception ex) {
			// Because success reporting is on, even a successful send throws, with
			// SMTPAddressSucceededException as the cause. Any other cause is treated as a failure.
			if (ex.getCause() instanceof SMTPAddressSucceededException) {
				System.out.println("成功：" + ex.getMessage());
			} else {
				System.out.println("失败：" + ex.getMessage());
			}
		} finally {
			// The connection opened at connect is closed whether the send throws or not. A failed
			// connect happens outside the try, so main ends with that exception.
			tran.close();
		}
	}

}
