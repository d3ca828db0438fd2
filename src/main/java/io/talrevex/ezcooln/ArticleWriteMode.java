/*
 * Write or update mode of the article screen; findById matches the lowercase name and falls back
 * to WRITE for unknown or null input.
 */
package io.talrevex.ezcooln;

enum ArticleWriteMode {
	WRITE("write"),
	UPDATE("update");

	private String name;

	ArticleWriteMode(String name) {
		this.name = name;
	}

	public static ArticleWriteMode findById(String name) {
		for (ArticleWriteMode mode : ArticleWriteMode.values()) {
			if (mode.getName().equals(name)) {
				return mode;
			}
		}
		return WRITE;
	}

	public String getName() {
		return name;
	}

}
