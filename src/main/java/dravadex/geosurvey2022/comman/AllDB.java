/*
 * Stores the survey app's data in one local SQLite database: onCreate builds the tables for
 * question sets, questions, options, respondents, responses, students, locations, server URLs and
 * notifications, and the other methods read or write them, mostly one statement per call. Row keys
 * are packed from several numbers (QueSetId * 1000 + QueId for a question, RespondentId * 100 +
 * QueId for a response), so each part has to stay inside the digits it is given. Questions form a
 * chain through NextQueId, which getFirstQue, getNextQue and getPrevQue walk. Most writes swallow
 * errors. Methods that return a Cursor leave closing it to the caller, and five of them also keep
 * it in the shared res field.
 */
package dravadex.geosurvey2022.comman;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Opens GeoSurvey2025.db at schema version 1 through SQLiteOpenHelper; the inherited
 * getReadableDatabase and getWritableDatabase return the helper's cached connection, which every
 * method below uses instead of opening its own.
 */
public class AllDB extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "GeoSurvey2025.db";
    Context context;
    /**
     * Holds the last cursor returned by getallTQues, getallTQueswithdata, getexcelheadertable,
     * getexcelresponsetable and getexcelresponsetablesrno; each of those calls replaces it without
     * closing the previous one, so whoever received a cursor is responsible for closing it.
     */
    Cursor res;

    public AllDB(Context context) {
        // The null cursor factory selects the default cursor type; the version number 1 is what
        // SQLiteOpenHelper compares with the version stored in the file to choose between onCreate
        // and onUpgrade.
        super(context, DATABASE_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // onCreate creates the tables and then seeds QueTypeMaster with types 1 to 4 and
        // ServerURLs with two rows. onUpgrade calls it too, so the tables that onUpgrade keeps are
        // created only if missing.
        db.execSQL("create table QueSet(QueSetId Integer PRIMARY KEY,QueSetName Text,QueSetNameDev Text,FirstQueId Integer,Status Integer,SurveyCnt Integer)");
        // Id here is the packed key QueSetId * 1000 + QueId written by InsertQuestions. The type
        // column is named QueTpyeId in this table and in every query on it, while TQuestions names
        // it QueTypeId, so queries must use the name of the table they read.
        db.execSQL("create table Questions(Id Integer PRIMARY KEY,QueSetId Integer,QueId Integer,QueNo Integer,QueText Text,QueTextDev Text,QueTpyeId Integer,HintText Text,HintTextDev Text,NextQueId Integer,Status Integer,MinVal Text,MaxVal Text)");
        // Id is packed as QueSetId * 100000 + QueId * 100 + AnsNo by InsertQueOptions; lookups
        // below filter on QueSetId and QueId rather than on this Id.
        db.execSQL("create table QueOptions(Id Integer PRIMARY KEY,QueSetId Integer,QueId Integer,AnsNo Integer,AnsText Text,AnsTextDev Text,Status Integer)");
        // The composite key that starts with StudentId lets the same question Id exist once for
        // each student, so one student's copy can be edited by the Dy update methods without
        // touching another's.
        db.execSQL("create table IF NOT EXISTS DyQuestions(StudentId Integer,Id Integer,QueSetId Integer,QueId Integer,QueNo Integer,QueText Text,QueTextDev Text,QueTpyeId Integer,HintText Text,HintTextDev Text,NextQueId Integer,Status Integer,MinVal Text,MaxVal Text,PRIMARY KEY (StudentId,Id,QueSetId))");
        db.execSQL("create table IF NOT EXISTS DyQueOptions(StudentId Integer,Id Integer,QueSetId Integer,QueId Integer,AnsNo Integer,AnsText Text,AnsTextDev Text,Status Integer,PRIMARY KEY (StudentId,Id,QueSetId,AnsNo))");
        db.execSQL("create table QueTypeMaster(QueTpyeId Integer PRIMARY KEY,QueType Text)");
        db.execSQL("create table IF NOT EXISTS RespondentDetails(RespondentId Integer PRIMARY KEY,QueSetId Integer,RespondentName Text,RespondentMobile Text,RegDateTime Text,ResSelfie Text,Status Integer)");
        // Because ResponseId is declared long rather than Integer, SQLite does not make it the
        // rowid alias; it is an ordinary unique key with numeric affinity, and a second insert
        // with the same packed id is rejected.
        db.execSQL("create table IF NOT EXISTS Responses(ResponseId long PRIMARY KEY,RespondentId Integer,QueId Integer,Answer Text,ResponseDateTime Text,Status Integer)");
        db.execSQL("create table IF NOT EXISTS STUDENTS(StudentId Integer PRIMARY KEY,MobileNo Text,Name Text,Stream Integer,Medium Integer,RollNo Text,MailId Text,Division Text,TeacherOTP Text,CDate Text,MDate Text,CIPAddress Text,MIPAddress Text,Status Integer)");
        db.execSQL("create table IF NOT EXISTS GeoLocations(GeoLocId Integer PRIMARY KEY,StudentId Integer,RespondentId Integer,LocId Integer,Latitude Text,Longitude Text,LocAddress Text,CDate Text,MDate Text,CIPAddress Text,MIPAddress Text,Status Integer)");
        db.execSQL("create table TQuestions(Id Integer PRIMARY KEY,QueSetId Integer,QueId Integer,QueNo Integer,QueText Text,QueTextDev Text,QueTypeId Integer,HintText Text,HintTextDev Text,NextQueId Integer,Status Integer)");
        db.execSQL("create table TQueOptions(Id Integer PRIMARY KEY,QueSetId Integer,QueId Integer,QueNo Integer,AnsNo Integer,AnsText Text,AnsTextDev Text,Status Integer)");
        db.execSQL("create table IF NOT EXISTS TResponses(ResponseId long PRIMARY KEY,RespondentId Integer,QueId Integer,SrNo Integer,QueNo Integer,Answer Text,ResponseDateTime Text,Status Integer)");
        // No key is declared, so inserting the same StudentId and RespondentId pair twice keeps
        // both rows and AllRespondentId returns the id twice.
        db.execSQL("create table IF NOT EXISTS TempRespondentIds(StudentId Integer,RespondentId Integer)");
        // No key is declared; getServerUrls and maxURLId read only the rows whose Status is 1.
        db.execSQL("create table IF NOT EXISTS ServerURLs(URLId Integer,URLName Text,Status Integer)");
        // NotificationId is not declared as a key; InsertNotifications assigns it as the current
        // maximum plus one.
        db.execSQL("create table IF NOT EXISTS Notifications (NotificationId Integer,Notificationtitle text,NotificationMsg text,DateTime text ,Status Integer)");

        // QueTypeMaster was created without IF NOT EXISTS and is dropped by onUpgrade first, so
        // these four inserts land in an empty table; if one failed, SQLiteDatabase.insert would
        // return -1 rather than throw.
        InsQueTypeMaster(db);
        InsServerURLs(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Question definitions, their options and the type table are dropped and recreated empty
        // by onCreate at the end, so the question data has to be loaded again after an upgrade.
        db.execSQL("DROP TABLE IF EXISTS QueSet");
        db.execSQL("DROP TABLE IF EXISTS Questions");
        db.execSQL("DROP TABLE IF EXISTS QueOptions");
        db.execSQL("DROP TABLE IF EXISTS QueTypeMaster");
        db.execSQL("DROP TABLE IF EXISTS TQuestions");
        db.execSQL("DROP TABLE IF EXISTS TQueOptions");

        // Rebuild the response tables through a temporary copy so the collected answers survive the upgrade
        db.execSQL("create table TResponsesTemp(ResponseId long PRIMARY KEY,RespondentId Integer,QueId Integer,SrNo Integer,QueNo Integer,Answer Text,ResponseDateTime Text,Status Integer)");
        // insert ... select * copies columns by position, so TResponsesTemp must list the same
        // eight columns in the same order as TResponses or answers would land in the wrong
        // columns.
        db.execSQL("insert into TResponsesTemp select * from TResponses");
        db.execSQL("DROP TABLE IF EXISTS TResponses");
        // This definition matches the one in onCreate; since the table exists again once this
        // runs, the IF NOT EXISTS create in onCreate leaves it and its restored rows alone.
        db.execSQL("create table TResponses(ResponseId long PRIMARY KEY,RespondentId Integer,QueId Integer,SrNo Integer,QueNo Integer,Answer Text,ResponseDateTime Text,Status Integer)");
        db.execSQL("insert into TResponses select * from TResponsesTemp");
        db.execSQL("DROP TABLE IF EXISTS TResponsesTemp");

        db.execSQL("create table ResponsesTemp(ResponseId long PRIMARY KEY,RespondentId Integer,QueId Integer,Answer Text,ResponseDateTime Text,Status Integer)");
        // Same copy, drop and recreate sequence as for TResponses, with the six columns of
        // Responses in the order onCreate declares them.
        db.execSQL("insert into ResponsesTemp select * from Responses");
        db.execSQL("DROP TABLE IF EXISTS Responses");
        db.execSQL("create table Responses(ResponseId long PRIMARY KEY,RespondentId Integer,QueId Integer,Answer Text,ResponseDateTime Text,Status Integer)");
        db.execSQL("insert into Responses select * from ResponsesTemp");
        db.execSQL("DROP TABLE IF EXISTS ResponsesTemp");

        onCreate(db);
    }

    public void InsServerURLs(SQLiteDatabase db) {

        // URLId++ passes the current value and then increments, and Java evaluates the arguments
        // left to right: the first call gets URLId 1 and Status 2 - 1 = 1, the second gets URLId 2
        // with Status 1, so both rows pass the Status = 1 filter in getServerUrls.
        Integer URLId = 1;
        //Insert URL
        ServerUrls(db, URLId++, "http://203.0.113.10/", (URLId - 1));

        //Insert URL
        ServerUrls(db, URLId++, "http://survey-host.example/GeoSurvey1/", (1));

    }

    /**
     * Writes through the db handed in by onCreate rather than calling getWritableDatabase, because
     * the helper is still opening the database at that point and a nested get call would throw.
     */
    public void ServerUrls(SQLiteDatabase db, Integer URLId, String URLName, Integer Status) {
        ContentValues cv = new ContentValues();
        cv.put("URLId", URLId);
        cv.put("URLName", URLName);
        cv.put("Status", Status);

        try {
            // SQLiteDatabase.insert reports a failed insert by returning -1 rather than throwing,
            // so the empty catch only sees other exceptions; the return value is not checked.
            db.insert("ServerURLs", null, cv);
        } catch (Exception ex) {

        }
    }

    /**
     * QueSetId is the primary key, so inserting a set that already exists is rejected and the old
     * row, SurveyCnt included, stays as it was; UpdateQueSet changes the count afterwards.
     */
    public void InsertQueSet(Integer QueSetId, String QueSetName, String QueSetNameDev, Integer FirstQueId, Integer Status, Integer SurveyCnt) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("QueSetId", QueSetId);
        cv.put("QueSetName", QueSetName);
        cv.put("QueSetNameDev", QueSetNameDev);
        cv.put("FirstQueId", FirstQueId);
        cv.put("Status", Status);
        cv.put("SurveyCnt", SurveyCnt);

        try {
            db.insert("QueSet", null, cv);
        } catch (Exception ex) {

        }
    }

    public void UpdateQueSet(Integer QueSetId, Integer SurveyCnt) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            // Both values are concatenated into the statement; a null Integer becomes the word
            // null, which sets SurveyCnt to NULL or, in the WHERE test, matches no row.
            db.execSQL("Update QueSet Set SurveyCnt = " + SurveyCnt + " where QueSetId = " + QueSetId + "");
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Returns an open cursor over id, name and Dev name of every stored set, or null if the query
     * throws; the caller must test for null and close the cursor.
     */
    public Cursor getQSets() {
        Cursor cursor = null;

        try {
            SQLiteDatabase db = getWritableDatabase();

            cursor = db.rawQuery("select QueSetId,QueSetName,QueSetNameDev from QueSet", null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    public void InsertQuestions(Integer QueSetId, Integer QueId, Integer QueNo, String QueText, String QueTextDev, Integer QueTpyeId, String HintText, String HintTextDev, Integer NextQueId, Integer Status, String MinVal, String MaxVal) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The packed Id for set 3, question 12 is 3 * 1000 + 12 = 3012; QueId must stay below
        // 1000, because set 3 with QueId 1012 would produce 4012, the Id of set 4, question 12,
        // and that insert would be rejected.
        cv.put("Id", QueSetId * 1000 + QueId);
        cv.put("QueSetId", QueSetId);
        cv.put("QueId", QueId);
        cv.put("QueNo", QueNo);
        cv.put("QueText", QueText);
        cv.put("QueTextDev", QueTextDev);
        cv.put("QueTpyeId", QueTpyeId);
        cv.put("HintText", HintText);
        cv.put("HintTextDev", HintTextDev);
        cv.put("NextQueId", NextQueId);
        cv.put("Status", Status);
        cv.put("MinVal", MinVal);
        cv.put("MaxVal", MaxVal);

        try {
            // A row whose packed Id already exists is rejected and left unchanged, so reloading a
            // question needs the Update methods instead of a second insert.
            db.insert("Questions", null, cv);
        } catch (Exception ex) {

        }
    }

    /**
     * Changing NextQueId relinks the question chain: getNextQue and getPrevQue follow this column,
     * so setting it to an id that no question in the set has ends the chain there.
     */
    public void UpdateNextQueIdQuestion(Integer QueSetId, Integer QueId, Integer NextQueId) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            db.execSQL("Update Questions Set NextQueId = " + NextQueId + " where QueSetId = " + QueSetId + " and QueId = " + QueId + "");
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Same relinking as UpdateNextQueIdQuestion but on DyQuestions, and the StudentId test limits
     * it to that student's copy of the question.
     */
    public void UpdateDyNextQueIdQuestion(Integer QueSetId, Integer QueId, Integer NextQueId, Integer StudentId) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            db.execSQL("Update DyQuestions Set NextQueId = " + NextQueId + " where QueSetId = " + QueSetId + " and QueId = " + QueId + " and StudentId = " + StudentId + "");
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public void UpdateQuestionEng(Integer QueSetId, Integer QueId, String QueText) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            // The new text is bound as a ? argument, so quotes inside it need no escaping; only
            // the numeric ids are concatenated into the statement.
            db.execSQL("Update Questions Set QueText = ? where QueSetId = " + QueSetId + " and QueId = " + QueId + "", new Object[]{QueText});
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public void UpdateQuestionDev(Integer QueSetId, Integer QueId, String QueTextDev) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            db.execSQL("Update Questions Set QueTextDev = ? where QueSetId = " + QueSetId + " and QueId = " + QueId + "", new Object[]{QueTextDev});
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Writes a row of TQuestions, the table-style questions whose rows are answered once per SrNo
     * in TResponses; getTQues, getallTQues and the getexcel...table methods read it back.
     */
    public void InsertTableQuestions(Integer QueSetId, Integer QueId, Integer QueNo, String QueText, String QueTextDev, Integer QueTypeId, String HintText, String HintTextDev, Integer NextQueId, Integer Status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Packed as QueSetId * 100000 + QueId * 100 + QueNo in int arithmetic: set 3, QueId 12,
        // QueNo 5 gives 300000 + 1200 + 5 = 301205. QueNo must stay below 100 and QueId below 1000
        // for the parts not to overlap.
        cv.put("Id", QueSetId * 100000 + (QueId * 100) + QueNo);
        cv.put("QueSetId", QueSetId);
        cv.put("QueId", QueId);
        cv.put("QueNo", QueNo);
        cv.put("QueText", QueText);
        cv.put("QueTextDev", QueTextDev);
        cv.put("QueTypeId", QueTypeId);
        cv.put("HintText", HintText);
        cv.put("HintTextDev", HintTextDev);
        cv.put("NextQueId", NextQueId);
        cv.put("Status", Status);


        try {
            db.insert("TQuestions", null, cv);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public void InsQueSet(SQLiteDatabase db) {
    }

    /**
     * Type ids 1 to 4 are the values questions carry in QueTpyeId; no row is seeded for type 5,
     * which several queries below single out.
     */
    public void InsQueTypeMaster(SQLiteDatabase db) {
        QueTypeMaster(db, 1, "Open Ended");
        QueTypeMaster(db, 2, "Number");
        QueTypeMaster(db, 3, "Single Choice");
        QueTypeMaster(db, 4, "Multiple Choice");
    }

    /**
     * Like ServerUrls, takes the db from onCreate so it can run while the database is still being
     * created.
     */
    public void QueTypeMaster(SQLiteDatabase db, Integer QueTpyeId, String QueType) {
        ContentValues cv = new ContentValues();
        cv.put("QueTpyeId", QueTpyeId);
        cv.put("QueType", QueType);

        try {
            db.insert("QueTypeMaster", null, cv);
        } catch (Exception ex) {

        }
    }

    public void InsertQueOptions(Integer QueSetId, Integer QueId, Integer AnsNo, String AnsText, String AnsTextDev, Integer Status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Same packing as TQuestions with AnsNo in the last two digits: set 3, QueId 12, AnsNo 4
        // gives 301204, so AnsNo must stay below 100.
        cv.put("Id", QueSetId * 100000 + (QueId * 100) + AnsNo);
        cv.put("QueSetId", QueSetId);
        cv.put("QueId", QueId);
        cv.put("AnsNo", AnsNo);
        cv.put("AnsText", AnsText);
        cv.put("AnsTextDev", AnsTextDev);
        cv.put("Status", Status);

        try {
            db.insert("QueOptions", null, cv);
        } catch (Exception ex) {

        }
    }

    public void InsertTableQueOptions(Integer QueSetId, Integer QueId, Integer QueNo, Integer AnsNo, String AnsText, String AnsTextDev, Integer Status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Id = the TQuestions Id with AnsNo in two more digits, so set 3, QueId 12, QueNo 5 and
        // AnsNo 4 give 30120504.
        cv.put("Id", (QueSetId * 100000L + (QueId * 100) + QueNo) * 100 + AnsNo);
        cv.put("QueSetId", QueSetId);
        cv.put("QueId", QueId);
        cv.put("QueNo", QueNo);
        cv.put("AnsNo", AnsNo);
        cv.put("AnsText", AnsText);
        cv.put("AnsTextDev", AnsTextDev);
        cv.put("Status", Status);

        try {
            db.insert("TQueOptions", null, cv);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Returns the empty string when the set has no row or the query throws, and null when the
     * stored name is NULL, since getString returns null for a NULL column.
     */
    public String GetQsetName(Integer QueSetId) {
        String QuesSetName = "";
        Cursor cursor = null;

        try {

            cursor = getReadableDatabase().rawQuery("Select QueSetName from QueSet where QueSetId = " + QueSetId, null);

            // getCount forces the query to run and moveToFirst is needed before reading, because a
            // new cursor sits before its first row.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                QuesSetName = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return QuesSetName;
    }

    /**
     * Same lookup as GetQsetName but for the Dev name column, with the same empty string default.
     */
    public String GetQsetNameDev(Integer QueSetId) {
        String QuesSetNameDev = "";
        Cursor cursor = null;

        try {

            cursor = getReadableDatabase().rawQuery("Select QueSetNameDev from QueSet where QueSetId = " + QueSetId, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                QuesSetNameDev = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return QuesSetNameDev;
    }

    /**
     * Returns 0 when the set has no row; getInt also reads a NULL SurveyCnt as 0, so the two cases
     * look the same to the caller.
     */
    public Integer GetQsetSurveyCnt(Integer QueSetId) {
        Integer SurveyCnt = 0;
        Cursor cursor = null;

        try {

            cursor = getReadableDatabase().rawQuery("Select SurveyCnt from QueSet where QueSetId = " + QueSetId, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                SurveyCnt = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return SurveyCnt;
    }

    /**
     * Gives the highest QueId of the set; for a set with no questions max returns NULL, which
     * getInt reads as 0.
     */
    public Integer maxQueId(Integer QueSetId) {
        int maxQueId = 0;
        Cursor cursor = null;

        try {

            cursor = getWritableDatabase().rawQuery("select max(QueId) from Questions where QueSetId = " + QueSetId, null);

            // An aggregate query always yields exactly one row, so this test always passes and an
            // empty set shows up as NULL in that row instead.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                maxQueId = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return maxQueId;
    }

    public Question getFirstQue(Integer QueSetId) {
        Question ques = null;

        Cursor cursor = null;

        try {
            // Joins QueSet to Questions through FirstQueId, so the result is null when the set is
            // missing or its FirstQueId names no question of that set.
            cursor = getReadableDatabase().rawQuery(
                    "select Q.QueSetId,Q.QueId,Q.QueNo,Q.QueText,Q.HintText,Q.QueTpyeId,Q.NextQueId,Q.QueTextDev,Q.HintTextDev,Q.MinVal,Q.MaxVal from QueSet QS,Questions Q where QS.QueSetId = Q.QueSetId and " +
                            "  QS.QueSetId = " + QueSetId + " and QS.FirstQueId = Q.QueId", null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                // The eleven columns go to the Question constructor in select order, so the select
                // list and that constructor's parameters must change together; getNextQue, getQue
                // and getPrevQue pass them the same way.
                ques = new Question(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ques;
    }

    public Question getNextQue(Integer QueSetId, Integer QueId) {
        Question ques = null;

        Cursor cursor = null;

        try {
            // Q1 is the current question and Q2 the one whose QueId equals Q1.NextQueId in the
            // same set: if question 12 has NextQueId 15, this returns question 15; if no question
            // 15 exists, the result is null.
            cursor = getReadableDatabase().rawQuery(
                    "select Q2.QueSetId,Q2.QueId,Q2.QueNo,Q2.QueText,Q2.HintText,Q2.QueTpyeId,Q2.NextQueId,Q2.QueTextDev,Q2.HintTextDev,Q2.MinVal,Q2.MaxVal from Questions Q1,Questions Q2 where " +
                            " Q1.NextQueId = Q2.QueId and Q1.QueSetId = Q2.QueSetId and Q1.QueId = " + QueId + " and Q1.QueSetId = " + QueSetId, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                ques = new Question(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ques;
    }

    public Question getQue(Integer QueSetId, Integer QueId) {
        Question ques = null;

        Cursor cursor = null;

        try {
            // Reads one question by set and QueId without following the chain; returns null when
            // there is no such question.
            cursor = getReadableDatabase().rawQuery(
                    "select Q.QueSetId,Q.QueId,Q.QueNo,Q.QueText,Q.HintText,Q.QueTpyeId,Q.NextQueId,Q.QueTextDev,Q.HintTextDev,Q.MinVal,Q.MaxVal from Questions Q where   Q.QueId = " + QueId + " and Q.QueSetId = " + QueSetId, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                ques = new Question(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ques;
    }

    public Question getPrevQue(Integer QueSetId, Integer QueId) {
        Question ques = null;

        Cursor cursor = null;

        try {
            // Looks the chain up backwards: Q2 is a question whose NextQueId equals the given
            // QueId, so if question 12 points to 15, getPrevQue(set, 15) returns 12. If several
            // questions point to the same one, the first row SQLite returns is used, as there is
            // no ORDER BY.
            cursor = getReadableDatabase().rawQuery(
                    "select Q2.QueSetId,Q2.QueId,Q2.QueNo,Q2.QueText,Q2.HintText,Q2.QueTpyeId,Q2.NextQueId,Q2.QueTextDev,Q2.HintTextDev,Q2.MinVal,Q2.MaxVal from Questions Q1,Questions Q2 where " +
                            " Q1.QueId = Q2.NextQueId and Q1.QueSetId = Q2.QueSetId and Q1.QueId = " + QueId + " and Q1.QueSetId = " + QueSetId, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                ques = new Question(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ques;
    }

    public ArrayList<QueOption> getQueOptions(Integer QueSetId, Integer QueId) {
        ArrayList<QueOption> queopts = new ArrayList<>();

        Cursor cursor = null;

        try {
            // Returns every option row for the question, in the order SQLite returns them, and an
            // empty list when there are none or the query throws.
            cursor = getReadableDatabase().rawQuery("select QP.QueSetId,QP.QueId,QP.AnsNo,QP.AnsText,QP.AnsTextDev from QueOptions QP where  QP.QueId = " + QueId + " and QP.QueSetId = " + QueSetId, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                // The do-while reads a row before moving, so the count test above is what keeps it
                // off an empty cursor; the loop stops once moveToNext passes the last row.
                do {
                    queopts.add(new QueOption(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4)));

                    cursor.moveToNext();

                } while (!cursor.isAfterLast());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return queopts;
    }

    public Integer QuesCount() {
        Integer count = 0;
        Cursor cursor = null;
        try {
            // Counts questions across all sets, without regard to Status.
            cursor = getReadableDatabase().rawQuery("select count(*)as cnt from Questions", null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                count = cursor.getInt(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public Integer dynamicQuesCount() {
        Integer count = 0;
        Cursor cursor = null;
        try {
            // Counts only questions whose Status is 2, again across all sets.
            cursor = getReadableDatabase().rawQuery("select count(*)as cnt from Questions where status = 2", null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                count = cursor.getInt(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

    public void InsertRespondent(Integer RespondentId, String RespondentName, String RespondentMobile, Integer QueSetId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("RespondentId", RespondentId);
        cv.put("RespondentName", RespondentName);
        cv.put("RespondentMobile", RespondentMobile);
        // The timestamp is formatted with the device's default time zone and locale as dd-MM-yyyy
        // HH:mm:ss text, the same format used for every date column this class writes.
        cv.put("RegDateTime", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()));
        cv.put("ResSelfie", "");
        // New respondents start at Status 1, the value GetIncompleteResponsesCount counts;
        // UpdateResponseStatus later moves them to 2 or 3, which the finished and submitted counts
        // read.
        cv.put("Status", 1);
        cv.put("QueSetId", QueSetId);


        try {
            db.insert("RespondentDetails", null, cv);
        } catch (Exception ex) {

        }
    }

    // Respondent ids are built as StudentId * 100 + sequence, so the student is recovered by integer division
    public Integer maxRespondentId(Integer StudentId) {
        int maxRespondentId = 0;
        Cursor cursor = null;

        try {

            // The student filter works out as, for RespondentId 4507: 4507/100 is 45 in integer
            // division, 45 - 0.5 is 44.5, and round gives 45. The max over no rows is NULL, which
            // getInt reads as 0.
            cursor = getReadableDatabase().rawQuery("select max(RespondentId) from RespondentDetails where round((RespondentId/100)-0.5) = " + (StudentId.toString()), null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                maxRespondentId = cursor.getInt(0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return maxRespondentId;
    }

    /**
     * Returns an open cursor with the seven columns in this order, or null if the query throws;
     * the caller moves to the row and closes the cursor.
     */
    public Cursor getRespondentdetails(Integer RespondentId) {
        Cursor cursor = null;
        try {

            cursor = getReadableDatabase().rawQuery("select RespondentName,RespondentMobile,RespondentId,QueSetId,RegDateTime,ResSelfie,Status from RespondentDetails where RespondentId = " + RespondentId, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cursor;
    }

    public void UpdateRespondent(Integer RespondentId, String RespondentName, String RespondentMobile) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            // Name and mobile are bound as arguments; Status, RegDateTime and ResSelfie are left
            // as they are.
            db.execSQL("Update RespondentDetails Set  RespondentName = ? , RespondentMobile = ? where RespondentId = " + RespondentId + "", new Object[]{RespondentName, RespondentMobile});
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public void UpdateRespondentselfie(Integer RespondentId, String ResSelfie) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            db.execSQL("Update RespondentDetails Set  ResSelfie = ? where RespondentId = " + RespondentId + "", new Object[]{ResSelfie});
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public String getRespondentSelfoePath(Integer RespondentId) {
        String Res_selfie = "";
        Cursor cursor = null;

        try {

            // Returns the path written by UpdateRespondentselfie, the empty string
            // InsertRespondent stores until then, or the empty string when the respondent has no
            // row.
            cursor = getReadableDatabase().rawQuery("select ResSelfie from RespondentDetails S where S.RespondentId = " + RespondentId, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                Res_selfie = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return Res_selfie;
    }

    // Responses

    public void InsertResponses(long RespondentId, long QueId, String Answer) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // ResponseId = RespondentId * 100 + QueId, computed in long: respondent 4507 answering
        // question 12 gives 450712. QueId must stay below 100, and a second answer to the same
        // question is rejected by the key, so changing an answer goes through UpdateResponses.
        cv.put("ResponseId", (RespondentId * 100) + QueId);
        cv.put("RespondentId", RespondentId);
        cv.put("QueId", QueId);
        cv.put("Answer", Answer);
        cv.put("ResponseDateTime", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()));
        cv.put("Status", 1);

        try {
            db.insert("Responses", null, cv);
        } catch (Exception ex) {

        }
    }

    public void UpdateResponses(Integer RespondentId, Integer QueId, String Answer) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            // RespondentId is written as a quoted literal here; comparing it with the Integer
            // column applies integer affinity to the literal, so '4507' still matches 4507.
            db.execSQL("Update Responses Set  Answer = ? Where RespondentId ='" + RespondentId + "' and QueId = " + QueId + "", new Object[]{Answer});
        } catch (Exception ex) {
        }
    }

    public void UpdateResponseStatus(Integer RespondentId, Integer Status) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            // Sets the status of the respondent row in RespondentDetails, not of the individual
            // Responses rows; the count methods below read this value.
            db.execSQL("Update RespondentDetails Set  Status = " + Status + " where RespondentId = " + RespondentId + "");
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    /**
     * Unlike the other single-value getters, this returns null rather than the empty string when
     * no answer has been stored for the question.
     */
    public String getResponses(Integer RespondentId, Integer QueId) {
        String resAns = null;

        Cursor cursor = null;

        try {

            cursor = getReadableDatabase().rawQuery("select Answer from Responses where RespondentId = " + RespondentId + " and QueId = " + QueId + "", null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                resAns = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return resAns;
    }

    public void InsertStudent(Integer StudentId, String MobNo, String studName, long Stream, long Medium, String Rollno, String mail, String Division, String TeacherOTP, Integer Status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("StudentId", StudentId);
        cv.put("MobileNo", MobNo);
        cv.put("Name", studName);
        cv.put("Stream", Stream);
        cv.put("Medium", Medium);
        cv.put("RollNo", Rollno);
        cv.put("MailId", mail);
        cv.put("Division", Division);
        cv.put("TeacherOTP", TeacherOTP);
        // The creation time is written to both CDate and MDate, and the two address columns start
        // empty.
        String CDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new java.util.Date());
        cv.put("CDate", CDate);
        cv.put("MDate", CDate);
        cv.put("CIPAddress", "");
        cv.put("MIPAddress", "");
        cv.put("Status", Status);

        try {
            db.insert("STUDENTS", null, cv);
        } catch (Exception ex) {

        }
    }

    /**
     * Changes only the profile fields listed; MobileNo, Status and the date and address columns
     * are left as they were, and the StudentId is bound as a string argument.
     */
    public void UpdateStudentProfile(Integer StudentId, String studName, long Stream, long Medium, String Rollno, String mail, String Division, String TeacherOTP) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("Name", studName);
        cv.put("Stream", Stream);
        cv.put("Medium", Medium);
        cv.put("RollNo", Rollno);
        cv.put("MailId", mail);
        cv.put("Division", Division);
        cv.put("TeacherOTP", TeacherOTP);

        try {
            db.update("STUDENTS", cv, "StudentId = ?", new String[]{String.valueOf(StudentId)});
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public Cursor GetProfile(Integer StudentId) {
        Cursor cursor = null;
        try {

            // Returns an open cursor with the eight profile columns in this order, or null if the
            // query throws; the caller must close it.
            cursor = getReadableDatabase().rawQuery("select MobileNo,Name,Stream,Medium,RollNo,MailId,Division,TeacherOTP from STUDENTS S where S.StudentId = " + StudentId, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cursor;
    }

    /**
     * Returns the empty string when the student has no row, and null when the stored MobileNo is
     * NULL.
     */
    public String getMobileNo(Integer StudentId) {
        String MobileNo = "";
        Cursor cursor = null;

        try {

            cursor = getReadableDatabase().rawQuery("select MobileNo from STUDENTS S where S.StudentId = " + StudentId, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                MobileNo = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return MobileNo;
    }

    /**
     * Reads the TeacherOTP column that InsertStudent and UpdateTeacherCode write; the empty string
     * means no student row.
     */
    public String GetTeacherCode(Integer StudentId) {
        String TeacherOTP = "";
        Cursor cursor = null;

        try {

            cursor = getReadableDatabase().rawQuery("select TeacherOTP from STUDENTS S where S.StudentId = " + StudentId, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                TeacherOTP = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return TeacherOTP;
    }

    public String getStudentName(Integer StudentId) {
        String Name = "";
        Cursor cursor = null;

        try {

            cursor = getReadableDatabase().rawQuery("select Name from STUDENTS S where S.StudentId = " + StudentId, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                Name = cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return Name;
    }

    public Integer GetResponsesCount(Integer StudentId) {
        Integer Cnt = 0;
        Cursor cursor = null;

        try {

            // Counts every respondent of the student except those with Status 9, using the same
            // RespondentId / 100 test as maxRespondentId.
            cursor = getReadableDatabase().rawQuery("select count(*)as cnt from RespondentDetails RD where RD.Status != 9 and round((RD.RespondentId/100)-0.5) = " + (StudentId.toString()), null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                Cnt = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return Cnt;
    }

    public Integer GetIncompleteResponsesCount(Integer StudentId) {
        Integer Cnt = 0;
        Cursor cursor = null;

        try {

            // Counts the student's respondents still at Status 1, the value InsertRespondent sets.
            cursor = getReadableDatabase().rawQuery("select count(*)as cnt from RespondentDetails RD where RD.Status = 1 and round((RD.RespondentId/100)-0.5) = " + (StudentId.toString()), null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                Cnt = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }
        return Cnt;
    }

    public Integer GetfinishedResponsesCount(Integer StudentId) {
        Integer Cnt = 0;
        Cursor cursor = null;

        try {

            // Counts the student's respondents at Status 2.
            cursor = getReadableDatabase().rawQuery("select count(*)as cnt from RespondentDetails RD where RD.Status = 2 and round((RD.RespondentId/100)-0.5) = " + (StudentId.toString()), null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                Cnt = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return Cnt;
    }

    public Integer GetserversubmitedResponsesCount(Integer StudentId) {
        Integer Cnt = 0;
        Cursor cursor = null;

        try {

            // Counts the student's respondents at Status 3; GetAllSubmitedRespondentIds returns
            // statuses 2 and 3 together.
            cursor = getReadableDatabase().rawQuery("select count(*)as cnt from RespondentDetails RD where RD.Status = 3 and round((RD.RespondentId/100)-0.5) = " + (StudentId.toString()), null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                Cnt = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return Cnt;
    }

    public ArrayList<Respondent> GetRespondentlist(Integer StudentId) {
        ArrayList<Respondent> Res = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Same filter as GetResponsesCount, so respondents with Status 9 are left out of the
            // list; the Respondent constructor takes the seven columns in select order.
            cursor = getReadableDatabase().rawQuery("select RespondentId,QueSetId,RespondentName,RespondentMobile,RegDateTime,ResSelfie,Status from RespondentDetails RD where RD.Status != 9 and round((RD.RespondentId/100)-0.5) = " + (StudentId.toString()), null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    // This loop advances with moveToNext in its condition, which returns false
                    // after the last row, whereas getQueOptions tests isAfterLast instead; both
                    // read each row once.
                    Res.add(new Respondent(cursor.getInt(0), cursor.getInt(1), cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getInt(6)));

                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return Res;
    }

    public Cursor GetResponsesView(Integer RespondentId) {
        Cursor cursor = null;
        try {
            // The first half pairs each stored answer of the respondent with its question; the
            // union adds every question of type 5 from all sets with an empty answer and 0 as the
            // time, and UNION drops rows that are exact duplicates.
            cursor = getReadableDatabase().rawQuery("select RD.QueId,Q.QueNo,Q.QueText,Q.QueTpyeId,RD.Answer,RD.ResponseDateTime,RD.Status,Q.QueSetId,Q.QueTextDev from Responses RD,Questions Q where RD.QueId = Q.QueId and RD.RespondentId = " + RespondentId + " union select Q.QueId,Q.QueNo,Q.QueText,Q.QueTpyeId,'',0,Q.Status,Q.QueSetId,Q.QueTextDev from Questions Q where Q.QueTpyeId = 5", null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cursor;
    }

    public Integer GetsubmitedResqueCount(Integer RespondentId) {
        Integer Cnt = 0;
        Cursor cursor = null;
        try {
            // Counts all Responses rows of the respondent, whatever their Status.
            cursor = getReadableDatabase().rawQuery("select count(*)as cnt from Responses RD where RD.RespondentId = " + RespondentId + "", null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                Cnt = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return Cnt;
    }

    public Integer GetTablesubmitedResqueCount(Integer RespondentId) {
        Integer Cnt = 0;
        Cursor cursor = null;
        try {
            // Only rows with Status 1 count, so rows marked 8 by RemoveTResponses are ignored.
            cursor = getReadableDatabase().rawQuery("select count(*)as cnt from TResponses RD where RD.RespondentId = " + RespondentId + " and Status = 1", null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                Cnt = cursor.getInt(0);

                // Reduces the count to a flag: 0 when the respondent has no live table answer, 1
                // when there is at least one.
                if (Cnt > 0) {
                    Cnt = 1;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return Cnt;
    }

    public Cursor getResponsestoupload(Integer RespondentId) {
        Cursor cursor = null;
        try {

            // Returns all of the respondent's Responses rows for upload, with no Status filter;
            // the caller must close the cursor.
            cursor = getReadableDatabase().rawQuery("select ResponseId,RespondentId,QueId,Answer,ResponseDateTime,Status from Responses where RespondentId = " + RespondentId, null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cursor;
    }

    public String GetOptions(Integer QueSetId, Integer QueId, Integer QueNo, String AnsNos) {
        String OptionAnswers = "";
        Cursor cursor = null;

        try {
            // AnsNos is a comma list such as "2, 4"; it becomes the arguments "2" and "4" and the
            // query gets one ? per value, so the numbers are bound rather than concatenated. A
            // null AnsNos throws inside the try and the method returns the empty string.
            String[] ansNoArgs = splitAnsNos(AnsNos);
            cursor = getReadableDatabase().rawQuery("select AnsText from TQueOptions where AnsNo in (" + placeholders(ansNoArgs.length) + ")  and QueNo = " + QueNo + " and QueId = " + QueId + " and QueSetId = " + QueSetId, ansNoArgs);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                // Joins the texts with commas and no leading comma: for options 2 and 4 with texts
                // A and D the result is "A,D". The order is the order SQLite returns the rows, not
                // the order in AnsNos.
                String pefix = "";
                do {

                    OptionAnswers += pefix + cursor.getString(0);

                    pefix = ",";

                    cursor.moveToNext();

                }
                while (!cursor.isAfterLast());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return OptionAnswers;
    }

    public ArrayList<TQue> getTQues(Integer QueSetId, Integer QueId) {
        ArrayList<TQue> tQues = new ArrayList<>();

        Cursor cursor = null;

        try {
            // Returns the TQuestions rows of one set and QueId as TQue objects, unordered, and an
            // empty list when there are none.
            cursor = getReadableDatabase().rawQuery("select QP.QueSetId,QP.QueId,QP.QueNo,QP.QueText,QP.QueTypeId,QP.QueTextDev from TQuestions QP where  QP.QueId = " + QueId + " and QP.QueSetId = " + QueSetId, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    tQues.add(new TQue(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getInt(4), cursor.getString(5)));

                    cursor.moveToNext();

                } while (!cursor.isAfterLast());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tQues;
    }

    public ArrayList<TQueOption> getTQueOptions(Integer QueSetId, Integer QueId, Integer QueNo) {
        ArrayList<TQueOption> tQueOptions = new ArrayList<>();

        Cursor cursor = null;

        try {
            // Narrows the options to one QueNo of the table question, since TQueOptions stores
            // options per QueNo.
            cursor = getReadableDatabase().rawQuery("select QP.QueSetId,QP.QueId,QP.AnsNo,QP.AnsText,QP.AnsTextDev from TQueOptions QP where  QP.QueId = " + QueId + " and QP.QueSetId = " + QueSetId + " and QP.QueNo = " + QueNo, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    tQueOptions.add(new TQueOption(cursor.getInt(0), cursor.getInt(1), cursor.getInt(2), cursor.getString(3), cursor.getString(4)));

                    cursor.moveToNext();

                } while (!cursor.isAfterLast());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return tQueOptions;
    }

    public Cursor getallTQues(Integer QueSetId, Integer QueId) {
        SQLiteDatabase db = getReadableDatabase();
        String querystring = "select QP.QueSetId,QP.QueId,QP.QueNo,QP.QueText,QP.QueTypeId,QP.QueTextDev" +
                " from TQuestions QP" +
                " Where  QP.QueSetId = " + QueSetId + " and QP.QueId = " + QueId + " order by QP.QueNo";

        // The cursor, ordered by QueNo, is also kept in res; the caller must close it.
        res = db.rawQuery(querystring, null);

        return res;
    }

    public Cursor getallTQueswithdata(Integer QueSetId, Integer QueId, Integer SrNo, Integer RespondentId) {
        SQLiteDatabase db = getReadableDatabase();
        // An inner join with the answer rows of one SrNo: only questions that have a Status 1
        // answer for that SrNo and respondent appear, and questions without an answer row drop
        // out.
        String querystring = "select QP.QueSetId,QP.QueId,QP.QueNo,QP.QueText,QP.QueTypeId,QP.QueTextDev,T.Answer" +
                " from TQuestions QP,TResponses T" +
                " Where  QP.QueSetId = " + QueSetId + " and QP.QueId = " + QueId +
                " and QP.QueNo = T.QueNo and QP.QueId = T.QueId and T.SrNo = " + SrNo + " and T.RespondentId = " + RespondentId + " and T.Status = 1 order by QP.QueNo";

        res = db.rawQuery(querystring, null);

        return res;
    }

    public void InsertTResponses(long RespondentId, long QueId, long SrNo, long QueNo, String Answer) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Packed in long: respondent 4507, QueId 12, QueNo 5, SrNo 3 gives 450712, then 45071205,
        // then 4507120503, which is past the int range, hence the long parameters. QueId, QueNo
        // and SrNo must each stay below 100.
        cv.put("ResponseId", ((RespondentId * 100 + QueId) * 100 + QueNo) * 100 + SrNo);
        cv.put("RespondentId", RespondentId);
        cv.put("QueId", QueId);
        cv.put("SrNo", SrNo);
        cv.put("QueNo", QueNo);
        cv.put("Answer", Answer);
        cv.put("ResponseDateTime", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()));
        cv.put("Status", 1);

        try {
            db.insert("TResponses", null, cv);
        } catch (Exception ex) {

        }
    }

    public void UpdateTResponses(long RespondentId, long QueId, long SrNo, long QueNo, String Answer) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            // The answer is bound as an argument; the Log line below builds the same statement
            // with the answer inlined only for reading in the log.
            db.execSQL("Update TResponses Set Answer = ? where RespondentId = " + RespondentId + " and QueId = " + QueId + " and QueNo = " + QueNo + " and SrNo = " + SrNo + "", new Object[]{Answer});
            Log.i("op", "UpdateTResponses: Update TResponses Set Answer = '" + Answer + "' where RespondentId = " + RespondentId + " and QueId = " + QueId + " and QueNo = " + QueNo + " and SrNo = " + SrNo + "");
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public void RemoveTResponses(long RespondentId, long QueId, long SrNo) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            // Marks every QueNo row of that SrNo with Status 8 instead of deleting it; the queries
            // that filter on Status = 1 then skip them, while maxRowId and Getdoistinctsrno still
            // see them.
            db.execSQL("Update TResponses Set Status = 8 where RespondentId = " + RespondentId + " and QueId = " + QueId + " and SrNo = " + SrNo + "");
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public Integer maxRowId(Integer RespondentId, Integer QueId) {
        int maxSrNo = 0;
        Cursor cursor = null;

        try {

            // Reads the highest SrNo of any status, so numbers taken by rows marked 8 are still
            // counted; with no rows, max is NULL and the result is 0.
            cursor = getWritableDatabase().rawQuery("select max(SrNo) from TResponses Where RespondentId = " + RespondentId + " and QueId = " + QueId, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                maxSrNo = cursor.getInt(0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return maxSrNo;
    }

    public Integer totalfamilymember(Integer RespondentId, Integer QueId) {
        int TotalMember = 0;
        Cursor cursor = null;
        try
        {
            // Counts distinct SrNo values among Status 1 rows: rows with SrNo 1, 1, 2 and a
            // removed 3 give 2.
            cursor = getReadableDatabase().rawQuery("select count(distinct [SrNo]) as cnt from TResponses Where RespondentId = " + RespondentId + " and QueId = " + QueId+ " and Status = 1", null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                TotalMember = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return TotalMember;
    }

    public Cursor GetResponses(Integer RespondentId, Integer QueId, Integer SrNo,Integer QueSetId) {
        Cursor cursor = null;

        try {
            // Joins TQuestions to pick up QueTypeId for each answer of the given SrNo; only Status
            // 1 rows are returned, and the caller must close the cursor.
            cursor = getReadableDatabase().rawQuery("select QP.ResponseId,QP.RespondentId,QP.QueId,QP.QueNo,QP.Answer,TQ.QueTypeId,QP.SrNo,QP.Status from TResponses QP, TQuestions TQ " +
                    "Where TQ.QueSetId = " + QueSetId + " and QP.QueId = TQ.QueId and QP.QueNo = TQ.QueNo and QP.RespondentId = " + RespondentId + " and QP.QueId = " + QueId + " and QP.SrNo = " + SrNo + " and QP.Status = 1", null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cursor;
    }

    // Geo_Survey-----------------------------------------------------------------------------------------------------------
    public Cursor Getdoistinctsrno(Integer RespondentId, Integer QueId) {
        Cursor cursor = null;
        try {
            // Returns each SrNo used by the respondent for the question, including those marked 8
            // by RemoveTResponses, because there is no Status filter.
            cursor = getReadableDatabase().rawQuery("select distinct [SrNo]  from TResponses Where RespondentId = " + RespondentId + " and QueId = " + QueId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    public Cursor GetQuestionnaireView(Integer QueSetId, Integer QueId) {
        Cursor cursor = null;
        try {

            // Returns every question of the set, unordered, with the columns in this order; the
            // caller must close the cursor.
            cursor = getReadableDatabase().rawQuery("select Q.QueId,Q.QueNo,Q.QueText,Q.QueTpyeId,Q.QueTextDev,Q.HintText,Q.HintTextDev,Q.NextQueId from Questions Q where Q.QueSetId = " + QueSetId, null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cursor;
    }

    public Cursor getTableResponsestoupload(Integer RespondentId) {
        Cursor cursor = null;
        try {

            // Returns all TResponses rows of the respondent, removed ones included, with the
            // stored packed ResponseId.
            cursor = getReadableDatabase().rawQuery("select ResponseId,RespondentId,QueId,SrNo,QueNo,Answer,ResponseDateTime,Status from TResponses where RespondentId = " + RespondentId, null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cursor;
    }

    public Cursor getexcelheader(Integer QueSetId) {
        Cursor res = null;

        try {
            // Returns one header row per question of the set, ordered by QueId, with type 5
            // questions left out.
            res = getReadableDatabase().rawQuery("SELECT Q.[QueId],Q.QueText,Q.QueTextDev  FROM Questions Q where  Q.QueTpyeId != 5 and Q.QueSetId = " + QueSetId + " order by Q.[QueId]", null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return res;
    }

    public Cursor getrespondentId(Integer StudentId) {
        Cursor res = null;

        try {
            // Lists all of the student's respondent ids in ascending order, of any status, using
            // the RespondentId / 100 test.
            res = getReadableDatabase().rawQuery("SELECT R.[RespondentId] FROM [RespondentDetails] R where round((R.RespondentId/100)-0.5) = " + (StudentId.toString()) + " order by R.[RespondentId] asc", null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return res;
    }

    public Cursor getexcelresponse(Integer RespondentId) {
        Cursor res = null;

        try {
            // Joins each answer to its question and to the respondent's name and mobile, ordered
            // by QueId; RespondentDetails is matched on RespondentId, so a respondent without a
            // details row yields no rows.
            res = getReadableDatabase().rawQuery("SELECT R.[ResponseId]\n" +
                    "      ,R.[RespondentId]\n" +
                    "      ,R.[QueId]\n" +
                    "      ,R.[Answer]\n" +
                    "      ,R.[ResponseDateTime]\n" +
                    "      ,R.[Status],Q.QueText,Q.QueTextDev,RD.RespondentName,RD.RespondentMobile,Q.QueTpyeId" +
                    "  FROM [Responses] R,Questions Q,[RespondentDetails] RD" +
                    " where R.RespondentId = RD.RespondentId and  R.RespondentId = " + RespondentId + " and Q.QueId = R.QueId order by R.[RespondentId],R.[QueId]", null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return res;
    }

    public String getoptionsanswers(Integer QueId, String AnsNos, Integer Dev_flag) {
        String OptionAnswers = "";
        Cursor cursor = null;
        try {
            String[] ansNoArgs = splitAnsNos(AnsNos);
            // Looks options up by QueId across all sets, with the same split and placeholder
            // binding as GetOptions.
            cursor = getReadableDatabase().rawQuery("SELECT AnsText,AnsTextDev  FROM [QueOptions] QO where QO.QueId = " + QueId + " and QO.AnsNo in (" + placeholders(ansNoArgs.length) + ")", ansNoArgs);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                OptionAnswers = "";
                do {
                    // The first text is placed without a comma and later ones after one; Dev_flag
                    // 0 picks AnsTextDev (column 1) and any other value AnsText (column 0), so
                    // options with texts A and C give "A,C" when Dev_flag is 1.
                    if (OptionAnswers == "") {
                        if (Dev_flag == 0) {
                            OptionAnswers = cursor.getString(1);
                        } else
                            OptionAnswers = cursor.getString(0);
                    } else {
                        if (Dev_flag == 0) {
                            OptionAnswers += "," + cursor.getString(1);
                        } else
                            OptionAnswers += "," + cursor.getString(0);
                    }
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return OptionAnswers;
    }

    public Cursor getexcelheadertable(Integer QueSetId) {
        SQLiteDatabase db = getReadableDatabase();
        String QueryString = "SELECT Q.[QueId],Q.[QueNo],Q.[QueText],Q.[QueTextDev]  FROM TQuestions Q where Q.QueSetId = " + QueSetId + " order by Q.[QueNo]";
        // Header rows for the table questions of the set, ordered by QueNo; the cursor is kept in
        // res and the caller must close it.
        res = db.rawQuery(QueryString, null);

        return res;
    }

    public Cursor getexcelresponsetable(Integer RespondentId, Integer SrNo) {
        SQLiteDatabase db = getReadableDatabase();
        String QueryString = "SELECT R.[ResponseId]\n" +
                "      ,R.[RespondentId]\n" +
                "      ,R.[QueId]\n" +
                "      ,R.[Answer]\n" +
                "      ,R.[ResponseDateTime]\n" +
                "      ,R.[Status],Q.QueText,Q.QueTextDev,Q.QueTypeId,R.SrNo,Q.QueNo" +
                "  FROM [TResponses] R,TQuestions Q" +
                " where R.QueId = Q.QueId and  R.QueNo = Q.QueNo  and " +
                "  R.RespondentId = " + RespondentId + " and  R.SrNo = " + SrNo + " and R.Status = 1 order by R.[RespondentId],R.[QueNo],R.[SrNo]";
        // Answers of one SrNo with their TQuestions text and type, Status 1 only, ordered by
        // QueNo; also kept in res.
        res = db.rawQuery(QueryString, null);

        return res;
    }

    public Cursor getexcelresponsetablesrno(Integer RespondentId) {
        SQLiteDatabase db = getReadableDatabase();
        String QueryString = "SELECT distinct R.SrNo  FROM [TResponses] R,TQuestions Q where R.QueId = Q.QueId and  R.QueNo = Q.QueNo  and " +
                "  R.RespondentId = " + RespondentId + " and R.Status = 1";
        // Lists each SrNo that has at least one live answer with a matching TQuestions row, so
        // fully removed SrNo values are left out.
        res = db.rawQuery(QueryString, null);

        return res;
    }

    public String getoptionsanswerstable(Integer QueNo, String AnsNos, Integer Dev_flag) {
        String OptionAnswers = "";
        Cursor cursor = null;
        try {
            String[] ansNoArgs = splitAnsNos(AnsNos);
            // Unlike getoptionsanswers, this matches options by QueNo alone, with the same comma
            // joining and Dev_flag choice.
            cursor = getReadableDatabase().rawQuery("SELECT AnsText,AnsTextDev  FROM [TQueOptions] QO where QO.QueNo = " + QueNo + " and QO.AnsNo in (" + placeholders(ansNoArgs.length) + ")", ansNoArgs);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                OptionAnswers = "";
                do {
                    if (OptionAnswers == "") {
                        if (Dev_flag == 0) {
                            OptionAnswers = cursor.getString(1);
                        } else
                            OptionAnswers = cursor.getString(0);
                    } else {
                        if (Dev_flag == 0) {
                            OptionAnswers += "," + cursor.getString(1);
                        } else
                            OptionAnswers += "," + cursor.getString(0);
                    }
                }
                while (cursor.moveToNext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return OptionAnswers;
    }

// GeoLocations-----------------------------------------------------------------------------------------------------------

    public void InsertGeoLocations(Integer StudentId, Integer RespondentId, Integer LocId, double Latitude, double Longitude, String LocAddress) {
        String CDate = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new java.util.Date());
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Packed in int as StudentId * 100000 + RespondentId * 100 + LocId: student 45, respondent
        // 4507, LocId 2 gives 4500000 + 450700 + 2 = 4950702. The value is exact only while the
        // sum stays below 2147483647.
        cv.put("GeoLocId", StudentId * 100000 + (RespondentId * 100) + LocId);
        cv.put("StudentId", StudentId);
        cv.put("RespondentId", RespondentId);
        cv.put("LocId", LocId);
        // Latitude and Longitude are stored into Text columns, so SQLite keeps them as text;
        // getStudentGeoLocations1 casts them back to numbers before comparing.
        cv.put("Latitude", Latitude);
        cv.put("Longitude", Longitude);
        cv.put("LocAddress", LocAddress);
        cv.put("CDate", CDate);
        cv.put("MDate", CDate);
        cv.put("CIPAddress", "");
        cv.put("MIPAddress", "");
        cv.put("Status", 1);

        try {
            db.insert("GeoLocations", null, cv);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public Cursor getRespondentGeoLocations(Integer RespondentId) {
        Cursor cursor = null;

        try {
            cursor = getWritableDatabase().rawQuery("select StudentId,RespondentId,LocId,Latitude,Longitude,LocAddress from GeoLocations where RespondentId = " + RespondentId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    /**
     * Stores the server's values as given, including its RegDateTime and Status; a RespondentId
     * already present is rejected and the local row is kept, and ChkRespondent can tell whether it
     * exists first.
     */
    public void ServerInsertRespondent(Integer RespondentId, String RespondentName, String RespondentMobile, Integer QueSetId, String RegDateTime, String ResSelfie, Integer Status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("RespondentId", RespondentId);
        cv.put("RespondentName", RespondentName);
        cv.put("RespondentMobile", RespondentMobile);
        cv.put("RegDateTime", RegDateTime);
        cv.put("ResSelfie", ResSelfie);
        cv.put("Status", Status);
        cv.put("QueSetId", QueSetId);


        try {
            db.insert("RespondentDetails", null, cv);
        } catch (Exception ex) {

        }
    }

    public void ServerInsertResponses(long ResponseId, Integer RespondentId, Integer QueId, String Answer, String ResponseDateTime, Integer Status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The server's ResponseId is stored as given rather than repacked from RespondentId and
        // QueId.
        cv.put("ResponseId", ResponseId);
        cv.put("RespondentId", RespondentId);
        cv.put("QueId", QueId);
        cv.put("Answer", Answer);
        cv.put("ResponseDateTime", ResponseDateTime);
        cv.put("Status", Status);

        try {
            db.insert("Responses", null, cv);
        } catch (Exception ex) {

        }
    }

    public void ServerInsertTResponses(long ResponseId, Integer RespondentId, Integer QueId, Integer SrNo, Integer QueNo, String Answer, String ResponseDateTime, Integer Status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // As with Responses, the server's ResponseId is kept; its Status is taken as given, so
        // removed rows arrive with their 8.
        cv.put("ResponseId", ResponseId);
        cv.put("RespondentId", RespondentId);
        cv.put("QueId", QueId);
        cv.put("SrNo", SrNo);
        cv.put("QueNo", QueNo);
        cv.put("Answer", Answer);
        cv.put("ResponseDateTime", ResponseDateTime);
        cv.put("Status", Status);

        try {
            db.insert("TResponses", null, cv);
        } catch (Exception ex) {

        }
    }

    public void ServerInsertGeoLocations(Integer StudentId, Integer RespondentId, Integer LocId, double Latitude, double Longitude, String LocAddress, String CDate, String MDate, String CIPAddress, String MIPAddress, Integer Status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // GeoLocId is repacked here with the same formula as InsertGeoLocations, so a location
        // already stored for the same student, respondent and LocId is rejected.
        cv.put("GeoLocId", StudentId * 100000 + (RespondentId * 100) + LocId);
        cv.put("StudentId", StudentId);
        cv.put("RespondentId", RespondentId);
        cv.put("LocId", LocId);
        cv.put("Latitude", Latitude);
        cv.put("Longitude", Longitude);
        cv.put("LocAddress", LocAddress);
        cv.put("CDate", CDate);
        cv.put("MDate", MDate);
        cv.put("CIPAddress", CIPAddress);
        cv.put("MIPAddress", MIPAddress);
        cv.put("Status", Status);

        try {
            db.insert("GeoLocations", null, cv);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public Integer chkkmldatacount(Integer StudentId) {
        Integer cnt = 0;
        Cursor cursor = null;

        try {
            // Counts the student's location rows with LocId 2, the same rows
            // getStudentGeoLocations returns.
            cursor = getReadableDatabase().rawQuery("SELECT count(*)as cnt FROM [GeoLocations]G where [StudentId] = " + StudentId + " and LocId = 2", null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                cnt = cursor.getInt(0);

            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return cnt;
    }

    public Cursor AllRespondentId(Integer StudentId) {
        Cursor cursor = null;
        try {
            // Filters by RespondentId / 100 rather than the stored StudentId column, so it returns
            // the ids whose packed student part matches.
            cursor = getWritableDatabase().rawQuery("select RespondentId from TempRespondentIds where round((RespondentId/100)-0.5) = " + (StudentId.toString()), null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cursor;
    }

    /**
     * Adds a pair with no duplicate check, since the table has no key.
     */
    public void TempRespondentIds(Integer StudentId, Integer RespondentId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("StudentId", StudentId);
        cv.put("RespondentId", RespondentId);

        try {
            db.insert("TempRespondentIds", null, cv);
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public Integer ChkRespondent(Integer RespondentId) {
        Integer Cnt = 0;
        Cursor cursor = null;

        try {

            // Returns 0 or 1, since RespondentId is the primary key of RespondentDetails.
            cursor = getReadableDatabase().rawQuery("select count(*)as cnt from RespondentDetails RD where RespondentId = " + RespondentId, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                Cnt = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return Cnt;
    }

    public ArrayList<URLs> getServerUrls() {
        ArrayList<URLs> lstURLs = new ArrayList<>();
        Cursor cursor = null;

        try {
            // Returns only Status 1 rows; the two seeded by InsServerURLs both qualify. The URLs
            // constructor takes id, name and status in select order.
            cursor = getWritableDatabase().rawQuery("select URLId,URLName,Status from ServerURLs where Status = 1", null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    lstURLs.add(new URLs(cursor.getInt(0), cursor.getString(1), cursor.getInt(2)));
                } while (cursor.moveToNext());
            }

        } catch (
                Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return lstURLs;
    }

    /**
     * Inserts a server URL as given; since the table has no key, the same URLId can be inserted
     * more than once.
     */
    public void InsertURL(Integer URLId, String URLName, Integer Status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("URLId", URLId);
        cv.put("URLName", URLName);
        cv.put("Status", Status);

        try {
            db.insert("ServerURLs", null, cv);
        } catch (Exception ex) {
        }
    }

    public Integer maxURLId() {
        Integer maxURLId = 0;
        Cursor cursor = null;

        try {

            // Considers only Status 1 rows and returns 0 when there are none.
            cursor = getReadableDatabase().rawQuery("select max(URLId) from ServerURLs where Status = 1", null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                maxURLId = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return maxURLId;
    }

    public Integer ChkQuestionnaire() {
        Integer Cnt = 0;
        Cursor cursor = null;

        try {

            // Counts all questions in all sets, the same figure QuesCount returns.
            cursor = getReadableDatabase().rawQuery("select count(*)as cnt from Questions", null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                Cnt = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return Cnt;
    }

    public void UpdateTeacherCode(Integer StudentId, String Teacherotp) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            // The code is bound as an argument; 0 rows change when the student is not registered.
            db.execSQL("Update STUDENTS Set TeacherOTP = ? where StudentId = " + StudentId + "", new Object[]{Teacherotp});
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public Integer CheckStudRegistered(Integer StudentId) {
        Integer Cnt = 0;
        Cursor cursor = null;
        try {
            // Returns 0 or 1, since StudentId is the primary key of STUDENTS.
            cursor = getReadableDatabase().rawQuery("select count(*)as cnt from STUDENTS  where StudentId = " + StudentId, null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                Cnt = cursor.getInt(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return Cnt;
    }

    public void InsertDyQuestions(Integer StudentId, Integer QueSetId, Integer QueId, Integer QueNo, String QueText, String QueTextDev, Integer QueTpyeId, String HintText, String HintTextDev, Integer NextQueId, Integer Status, String MinVal, String MaxVal) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Uses the same packed Id as InsertQuestions, QueSetId * 1000 + QueId; with StudentId and
        // QueSetId it forms the key, so the same question can be stored once per student.
        Integer ClmId = (QueSetId * 1000) + QueId;
        cv.put("StudentId", StudentId);
        cv.put("Id", ClmId);
        cv.put("QueSetId", QueSetId);
        cv.put("QueId", QueId);
        cv.put("QueNo", QueNo);
        cv.put("QueText", QueText);
        cv.put("QueTextDev", QueTextDev);
        cv.put("QueTpyeId", QueTpyeId);
        cv.put("HintText", HintText);
        cv.put("HintTextDev", HintTextDev);
        cv.put("NextQueId", NextQueId);
        cv.put("Status", Status);
        cv.put("MinVal", MinVal);
        cv.put("MaxVal", MaxVal);

        try {
            db.insert("DyQuestions", null, cv);
        } catch (Exception ex) {

        }
    }

    public void InsertDyQueOptions(Integer StudentId, Integer QueSetId, Integer QueId, Integer AnsNo, String AnsText, String AnsTextDev, Integer Status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Same packing as InsertQueOptions; the key also includes StudentId and AnsNo.
        Integer ClmId = (QueSetId * 100000) + (QueId * 100) + AnsNo;
        cv.put("StudentId", StudentId);
        cv.put("Id", ClmId);
        cv.put("QueSetId", QueSetId);
        cv.put("QueId", QueId);
        cv.put("AnsNo", AnsNo);
        cv.put("AnsText", AnsText);
        cv.put("AnsTextDev", AnsTextDev);
        cv.put("Status", Status);

        try {
            db.insert("DyQueOptions", null, cv);
        } catch (Exception ex) {
        }
    }

    public void UpdateDyQuestionEng(Integer QueSetId, Integer QueId, String QueText, Integer StudentId) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            // Changes the English text of one student's copy only; the text is bound as an
            // argument.
            db.execSQL("Update DyQuestions Set QueText = ? where QueSetId = " + QueSetId + " and QueId = " + QueId + " and StudentId = " + StudentId + "", new Object[]{QueText});
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public void UpdateDyQuestionDev(Integer QueSetId, Integer QueId, String QueTextDev, Integer StudentId) {
        SQLiteDatabase db = getWritableDatabase();

        try {
            db.execSQL("Update DyQuestions Set QueTextDev = ? where QueSetId = " + QueSetId + " and QueId = " + QueId + " and StudentId = " + StudentId + "", new Object[]{QueTextDev});
        } catch (Exception ex) {
            ex.getMessage();
        }
    }

    public Cursor Getdynamicque(Integer StudentId) {
        Cursor cursor = null;
        try {
            // Returns the student's question copies with the thirteen columns in this order; the
            // caller must close the cursor.
            cursor = getReadableDatabase().rawQuery("select Id,QueSetId,QueId,QueNo,QueText,QueTextDev,QueTpyeId,HintText,HintTextDev,NextQueId,Status,MinVal,MaxVal from DyQuestions where StudentId = " + StudentId, null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cursor;
    }

    public Cursor Getdynamicqueoptions(Integer StudentId) {
        Cursor cursor = null;
        try {
            // Unlike Getdynamicque, this cursor starts with the StudentId column, so its column
            // indexes are shifted by one.
            cursor = getReadableDatabase().rawQuery("select StudentId,Id,QueSetId,QueId,AnsNo,AnsText,AnsTextDev,Status from DyQueOptions where StudentId = " + StudentId, null);

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return cursor;
    }

    public void InsertNotifications(String title, String msg, Integer Status) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues cv = new ContentValues();
        // The id is the current maximum plus one: with no notifications, max is NULL, read as 0,
        // so the first one gets 1. The read and the insert are separate statements.
        cv.put("NotificationId", (maxNotificationId()) + 1);
        cv.put("Notificationtitle", title);
        cv.put("NotificationMsg", msg);
        cv.put("DateTime", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new java.util.Date()));
        cv.put("Status", Status);
        try {
            db.insert("Notifications", null, cv);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.toString();
        }
    }

    public Cursor getnotifications() {
        Cursor Cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            // Orders by NotificationId descending, so the newest notification comes first.
            String qry = "select NotificationId,Notificationtitle,NotificationMsg,DateTime,Status from Notifications order by NotificationId desc";

            Cursor = db.rawQuery(qry, null);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Cursor;
    }

    public Cursor getsinglenotifications(Integer NotifId) {
        Cursor Cursor = null;
        try {
            SQLiteDatabase db = getReadableDatabase();
            String qry = "select NotificationId,Notificationtitle,NotificationMsg,DateTime,Status from Notifications where NotificationId = " + NotifId;

            Cursor = db.rawQuery(qry, null);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Cursor;
    }

    public Integer maxNotificationId() {
        int maxNtfId = 0;
        Cursor cursor = null;

        try {
            // Returns 0 when the table is empty, since max is NULL then and getInt reads it as 0.
            cursor = getReadableDatabase().rawQuery("select max(NotificationId) from Notifications", null);

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                maxNtfId = cursor.getInt(0);
            }
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }
        }

        return maxNtfId;
    }

    public Cursor GetfinishedRespondentIds(Integer StudentId) {
        Cursor cursor = null;
        try {
            // limit 1 returns at most one id of a Status 2 respondent, with no ORDER BY choosing
            // which.
            cursor = getReadableDatabase().rawQuery("select RD.RespondentId from RespondentDetails RD where RD.Status = 2 and round((RD.RespondentId/100)-0.5) = " + (StudentId.toString()) + " limit 1", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    public Cursor GetAllSubmitedRespondentIds(Integer StudentId) {
        Cursor cursor = null;
        try {
            // Returns the ids of the student's respondents at Status 2 or 3.
            cursor = getReadableDatabase().rawQuery("select RD.RespondentId from RespondentDetails RD where RD.Status in(3,2) and round((RD.RespondentId/100)-0.5) = " + (StudentId.toString()), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public Cursor getStudentGeoLocations(Integer StudentId) {
        Cursor cursor = null;

        try {
            // The two subqueries add the student's name and each location's respondent name, which
            // is NULL when RespondentDetails has no matching row; only LocId 2 rows are returned.
            cursor = getWritableDatabase().rawQuery("SELECT [StudentId],[RespondentId],[Latitude],[Longitude],[LocAddress],(select S.Name from STUDENTS S where S.StudentId = " + StudentId + ")as StudentName,\n" +
                    " (select RD.RespondentName from RespondentDetails RD where  G.RespondentId = RD.RespondentId)as RespondentName\n" +
                    " FROM [GeoLocations]G where [StudentId] = " + StudentId + " and LocId = 2", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    public Cursor getStudentGeoLocations1(Integer StudentId, Long RespId) {

        Cursor cursor = null;

        try {
            // Casting the text coordinates to decimal turns them into numbers for the test, so
            // rows with zero or negative latitude or longitude are left out; rows are ordered by
            // LocId.
            cursor = getWritableDatabase().rawQuery("SELECT [StudentId],[RespondentId],[Latitude],[Longitude],[LocAddress],(select S.Name from STUDENTS S where S.StudentId = " + StudentId + ")as StudentName,\n" +
                    " (select RD.RespondentName from RespondentDetails RD where  G.RespondentId = RD.RespondentId)as RespondentName\n" +
                    " FROM [GeoLocations] G where [StudentId] = " + StudentId + " and RespondentId = " + RespId + " and " +
                    "CAST(Latitude as decimal) > 0 and CAST(Longitude as decimal) > 0 order by LocId", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cursor;
    }

    public Cursor getStudentGeoLoc(Integer StudentId) {
        Cursor cursor = null;
        try {
            // Lists each respondent that has at least one location row for the student.
            cursor = getWritableDatabase().rawQuery("SELECT Distinct [RespondentId] FROM [GeoLocations]G where [StudentId] = " + StudentId, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

    public String GetStudentEmailId(Integer StudentId) {
        String EmailId = "";
        Cursor cursor = null;
        try {
            // Returns the empty string when the student has no row.
            cursor = getReadableDatabase().rawQuery("select MailId from STUDENTS S where S.StudentId = " + StudentId, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                EmailId = cursor.getString(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return EmailId;
    }

    private static String[] splitAnsNos(String ansNos) {
        // Splits on commas and trims each part, so "1, 3 ,4" gives "1", "3" and "4"; String.split
        // drops trailing empty parts, so "1,3," gives just "1" and "3".
        String[] parts = ansNos.split(",");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    private static String placeholders(int count) {
        // Builds one ? per value with commas between, so a count of 3 gives "?,?,?" for the IN
        // list.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.toString();
    }

    public Cursor ChkincpmpleteQueNos(Integer RespondentId) {
        Cursor cursor = null;
        try {
            // Lists questions of all sets, except type 5, that have no Responses row for the
            // respondent; the caller must close the cursor.
            cursor = getWritableDatabase().rawQuery("SELECT QueId FROM [Questions] where QueTpyeId !=5 and QueId not in (SELECT QueId FROM Responses where RespondentId = " + RespondentId + ")", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cursor;
    }

}
