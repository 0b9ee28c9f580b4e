/*
 * Contract that maps a board's reported BoardInfo to an integer board type.
 */
package com.zenbefen.android.provisioning.utils;

import com.zenbefen.android.provisioning.utils.model.BoardInfo;

public interface BoardTypeResolver {

    int getBoardType(BoardInfo boardInfo);

}
