/*
 * Sends a FileEntity's bytes straight to the servlet response as a file download, setting the
 * length and Content-Disposition headers first and ignoring the Writer it is given. Any other
 * result object raises an IOException. The reported content type is a fixed download type whose
 * charset comes from the injected Struts encoding.
 */
package com.zentatro.xarch.core.web.struts2.handler;

import com.zentatro.xarch.core.entity.FileEntity;
import com.opensymphony.xwork2.inject.Inject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.URLEncoder;

import org.apache.commons.io.IOUtils;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.StrutsConstants;
import org.apache.struts2.rest.handler.ContentTypeHandler;

/**
 * 下载文件流ContentTypeHandler
 * 
 */
public class DownLoadFileHandler implements ContentTypeHandler {

	private static final String DEFAULT_CONTENT_TYPE = "application/x-msdownload";
	/**
	 * Stays UTF-8 unless Struts injects its configured i18n encoding through setDefaultEncoding.
	 */
	private String defaultEncoding = "UTF-8";

	public void toObject(Reader in, Object target) throws IOException {
	}

	public String fromObject(Object obj, String resultCode, Writer stream) throws IOException {
		if (obj instanceof FileEntity) {
			FileEntity file = (FileEntity) obj;
			// Headers are set before the body is written, because once output starts the response
			// may already be committed.
			ServletActionContext.getResponse().setContentLength((int) file.getLength());
			// "attachment" makes the browser save the body as a file named after the entity
			// instead of showing it; the name goes percent-encoded in UTF-8 (RFC 5987).
			String name = URLEncoder.encode(file.getName(), "UTF-8").replace("+", "%20").replace("*", "%2A");
			// The name goes into both filename and filename*, so clients that only read the plain
			// parameter still get a usable name.
			ServletActionContext.getResponse().setHeader("Content-Disposition", "attachment; filename=\"" + name + "\"; filename*=UTF-8''" + name);
			// The body goes to the raw response output stream, not to the supplied Writer, so the
			// bytes pass through with no character encoding.
			IOUtils.write(file.getContent(), ServletActionContext.getResponse().getOutputStream());
		} else {
			throw new IOException("要处理的实体必须实现FileEntity接口");
		}
		return null;
	}

	public String getContentType() {
		return DEFAULT_CONTENT_TYPE + ";charset=" + defaultEncoding;
	}

	public String getExtension() {
		return "download";
	}

	@Inject(StrutsConstants.STRUTS_I18N_ENCODING)
	public void setDefaultEncoding(String val) {
		this.defaultEncoding = val;
	}

}
