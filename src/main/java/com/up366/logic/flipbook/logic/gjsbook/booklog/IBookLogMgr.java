/*
 * Service contract for recording a book task log and uploading pending logs, implemented by
 * BookLogMgr.
 */
package com.up366.logic.flipbook.logic.gjsbook.booklog;

import com.up366.logic.common.logic.service.IBaseMgr;
import com.up366.logic.flipbook.db.BookTaskLogV2;

public interface IBookLogMgr extends IBaseMgr {

	public abstract void addBookTaskLog(BookTaskLogV2 log);
	public abstract void submitBookTasklogV2ToServer();

}
