/*
 * Holds three mutable strings describing a file (a caption, alternative text and a name), set
 * together by the constructor and then read or replaced one at a time through getter and setter
 * pairs.
 */
package uk.co.jalrorex.punchin.models;

public class FileInfoModel {

	/**
	 * Package access lets other classes in this package read and write these fields directly,
	 * without the setters.
	 */
	String caption;
	String alternativeText;
	String name;

	/**
	 * Stores each argument as given; null or empty values are accepted unchecked.
	 */
	public FileInfoModel(String caption, String alternativeText, String name) {
		this.caption = caption;
		this.alternativeText = alternativeText;
		this.name = name;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getAlternativeText() {
		return alternativeText;
	}

	public void setAlternativeText(String alternativeText) {
		this.alternativeText = alternativeText;
	}

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
