package com.drataren.client.data;

import java.io.Serializable;

/**
 * A free-text extra item (稍货) with an optional picture URL, attached to a shop's cart. The id
 * comes from the server.
 */
public class AddOtherData implements Serializable {

	private static final long serialVersionUID = -6017893545296115043L;

	private int id;

	private String content;

	//image URL, file:// for a local one
	private String pic;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	/**
	 * Equality and hash use id only, so a deserialized copy removes the original from a set.
	 */
	@Override
	public int hashCode() {
		return id;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof AddOtherData && id == ((AddOtherData) o).id;
	}
}
