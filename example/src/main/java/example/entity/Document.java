/*
 * JPA entity for a stored file, holding a name, a content type and raw bytes kept as a Lob.
 * getLength is @Transient, so it is computed from the bytes on each call and never stored.
 */
package example.entity;

import com.zentatro.xarch.core.entity.FileEntity;
import com.zentatro.xarch.core.entity.LongIDEntity;

import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Transient;

/**
 * 文件：名称、类型和内容(json中为base64)
 */
@Entity
public class Document extends LongIDEntity implements FileEntity {

	private static final long serialVersionUID = 1L;

	private String name;
	private String contentType;
	private byte[] content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	@Lob
	public byte[] getContent() {
		return content;
	}

	public void setContent(byte[] content) {
		this.content = content;
	}

	@Transient
	public long getLength() {
		// A null content counts as length 0; otherwise the length is the byte count.
		return content == null ? 0 : content.length;
	}
}
