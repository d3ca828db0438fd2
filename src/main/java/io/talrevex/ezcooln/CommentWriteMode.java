/*
 * Write modes for comments, each with a lookup name and a request code; WRITE and REPLY share the
 * code "c".
 */
package io.talrevex.ezcooln;

enum CommentWriteMode {
    WRITE("write", "c"),
    UPDATE("update", "cu"),
    REPLY("reply", "c");

    private String name;
    private String code;

    CommentWriteMode(String name, String code) {
        this.name = name;
        this.code = code;
    }

    public static CommentWriteMode findById(String name) {
        for (CommentWriteMode mode : values()) {
            if (mode.getName().equals(name)) {
                return mode;
            }
        }
        // Unknown or null names fall back to WRITE.
        return WRITE;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }
}
