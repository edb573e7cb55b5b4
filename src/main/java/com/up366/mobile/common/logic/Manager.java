/*
 * Holds one user's managers and hands each out on demand. Every getter checks its field, builds
 * the manager on the first call and returns that same instance afterwards, so each manager exists
 * at most once per Manager. All getters synchronize on this object, so two threads asking at once
 * still get one instance. Java monitors are reentrant, so a manager's constructor may call other
 * getters on the same thread without blocking. Most managers receive this Manager in their
 * constructor and reach the database and each other through it; DbMgr gets only the uid.
 */
package com.up366.mobile.common.logic;

import com.up366.mobile.book.BookProgressMgr;
import com.up366.mobile.common.logic.db.DbMgr;
import com.up366.mobile.common.logic.log.LogMgr;
import com.up366.mobile.common.utils.alifile.FileMgr;
import com.up366.mobile.course.activity.ActivityMgr;
import com.up366.mobile.course.homework.HomeworkMgr;
import com.up366.mobile.course.live.LiveMgr;
import com.up366.mobile.course.mgr.CourseMgr;
import com.up366.mobile.course.question.QuestionMgr;
import com.up366.mobile.course.wrongnote.WrongNoteMgr;
import com.up366.mobile.mylab.MyLabMgr;
import com.up366.mobile.user.setting.clearcache.CacheMgr;

/**
 * The managers of one user (Auth.cur()), all on the user's own database up366v4_<uid>.db. Each
 * manager is made the first time it is asked for, so a manager may ask this one for the others
 * while it is being made.
 */
public class Manager {
    /**
     * The user id, fixed at construction; db() passes it to DbMgr, so every manager here works on
     * that user's data.
     */
    private final int uid;
    private DbMgr db;
    private AccountMgr account;
    private BookMgr book;
    private CourseMgr course;
    private HomeworkMgr homework;
    private InfoMgr info;
    private QuestionMgr question;
    private ActivityMgr activity;
    private WrongNoteMgr wrongnote;
    private LiveMgr liveMgr;
    private LogMgr logMgr;
    private BookLogMgr bookLog;
    private BookProgressMgr bookProgress;
    private CacheMgr cacheMgr;
    private FlowMgr flowMgr;
    private MyLabMgr myLabMgr;
    private FileMgr fileMgr;

    public Manager(int uid) {
        this.uid = uid;
    }


    public synchronized DbMgr db() {
        // A field is assigned only after its constructor returns, so during construction the
        // matching getter still sees null; a constructor must not ask for the manager it is itself
        // building.
        if (db == null) {
            db = new DbMgr(uid);
        }
        return db;
    }

    public synchronized AccountMgr account() {
        if (account == null) {
            account = new AccountMgr(this);
        }
        return account;
    }

    public synchronized BookMgr book() {
        if (book == null) {
            book = new BookMgr(this);
        }
        return book;
    }

    public synchronized CourseMgr course() {
        if (course == null) {
            course = new CourseMgr(this);
        }
        return course;
    }

    public synchronized HomeworkMgr homework() {
        if (homework == null) {
            homework = new HomeworkMgr(this);
        }
        return homework;
    }

    public synchronized InfoMgr info() {
        if (info == null) {
            info = new InfoMgr(this);
        }
        return info;
    }

    public synchronized QuestionMgr question() {
        if (question == null) {
            question = new QuestionMgr(this);
        }
        return question;
    }

    public synchronized ActivityMgr activity() {
        if (activity == null) {
            activity = new ActivityMgr(this);
        }
        return activity;
    }

    public synchronized WrongNoteMgr wrongnote() {
        if (wrongnote == null) {
            wrongnote = new WrongNoteMgr(this);
        }
        return wrongnote;
    }

    public synchronized LiveMgr liveMgr() {
        if (liveMgr == null) {
            liveMgr = new LiveMgr(this);
        }
        return liveMgr;
    }

    public synchronized LogMgr logMgr() {
        if (logMgr == null) {
            logMgr = new LogMgr(this);
        }
        return logMgr;
    }

    public synchronized BookLogMgr bookLog() {
        if (bookLog == null) {
            bookLog = new BookLogMgr(this);
        }
        return bookLog;
    }

    public synchronized BookProgressMgr bookProgress() {
        if (bookProgress == null) {
            bookProgress = new BookProgressMgr(this);
        }
        return bookProgress;
    }

    /**
     * Named getCacheMgr rather than in the cacheMgr() style, but it behaves like the others and
     * builds on the first call.
     */
    public synchronized CacheMgr getCacheMgr() {
        if (cacheMgr == null) {
            cacheMgr = new CacheMgr(this);
        }
        return cacheMgr;
    }

    /**
     * FlowMgr and MyLabMgr are built without this Manager, so they get no route through it to the
     * uid or to the other managers.
     */
    public synchronized FlowMgr getFlowMgr() {
        if (flowMgr == null) {
            flowMgr = new FlowMgr();
        }
        return flowMgr;
    }

    public synchronized MyLabMgr getMyLabMgr() {
        if (myLabMgr == null) {
            myLabMgr = new MyLabMgr();
        }
        return myLabMgr;
    }

    public synchronized FileMgr fileMgr() {
        if (fileMgr == null) {
            fileMgr = new FileMgr(this);
        }
        return fileMgr;
    }
}
