/*
 * Writes a FileEntity's bytes to the response under the entity's own content type, so the browser
 * can show the file inline. It stores that type in a field, which getContentType returns
 * afterwards. Any non-FileEntity result raises an IOException.
 */
package com.zentatro.xarch.core.web.struts2.handler;

import com.zentatro.xarch.core.entity.FileEntity;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;

import org.apache.commons.io.IOUtils;
import org.apache.struts2.ServletActionContext;
import org.apache.struts2.rest.handler.ContentTypeHandler;

/**
 * 读取文件流并显示内容的ContentTypeHandler
 *
 */
public class ShowFileHandler implements ContentTypeHandler {
	
	/**
	 * Holds the type from the most recent fromObject call on this instance; it is null until the
	 * first call.
	 */
	private String contentType;

	public void toObject(Reader in, Object target) throws IOException {
	}

	public String fromObject(Object obj, String resultCode, Writer stream) throws IOException {
		if (obj instanceof FileEntity) {
			FileEntity file = (FileEntity) obj;
			contentType = file.getContentType();
			// The response type is set from the entity here because getContentType only knows a
			// value after this call.
			ServletActionContext.getResponse().setContentType(contentType);
			IOUtils.write(file.getContent(), ServletActionContext.getResponse().getOutputStream());
		} else {
			throw new IOException("要处理的实体必须实现FileEntity接口");
		}
		return null;
	}

	public String getContentType() {
		return contentType;
	}

	public String getExtension() {
		return "showfile";
	}

}
