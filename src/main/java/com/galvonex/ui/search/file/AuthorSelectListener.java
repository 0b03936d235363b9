package com.galvonex.ui.search.file;

/** A tap on an uploader chip (its position in FileSearchManager's author list). */
public interface AuthorSelectListener {
    void onAuthorSelected(int position);
}
