/*
 * Builds the app's SQLite schema and seed rows the first time the database is opened, and can copy
 * the database file out to external storage. onCreate first creates four tables and then fills
 * them from the three static arrays. Each material name becomes a numbered row. Each question row
 * becomes one Questions row plus three Answers rows. Each picture row becomes one RendQues row.
 * The schema stays at version 1 and onUpgrade is empty, so any change to the schema or the seed
 * data reaches only a fresh install.
 */
package com.pelmevan.misbrilliant;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Opens the app's one database. A new install gets the tables and the rows the screens need: the
 * materials, questions with their answers for each quizzed material, and the picture puzzle.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The open helper and exportDB both use this one name. It is package-visible, which lets tests
     * find the exported copy. Renaming it would open a new database that is then seeded from
     * scratch.
     */
    static final String DB_NAME = "misbrilliant.db";
    /**
     * Read only by exportDB, which uses it to locate the database file.
     */
    private final Context context;

    /** MaterialName of MaterialNo 1 to 9. */
    private static final String[] MATERIALS = {
            "التربية الإسلامية", "اللغة العربية", "اللغة الإنجليزية", "الرياضيات", "علم الأرض",
            "الحاسوب", "الفيزياء", "الكيمياء", "الأحياء"};

    /**
     * MaterialNo, QuestionNo, Question, then its right answer and two wrong ones: six for each quizzed
     * material. A quiz takes five, and the one left over lets the next quiz mark the material 'I',
     * which makes its questions selectable again.
     */
    private static final String[][] QUESTIONS = {
            {"1", "1", "عدد أركان الإسلام:", "خمسة", "أربعة", "ستة"},
            {"1", "2", "عدد سور القرآن الكريم:", "114", "110", "120"},
            {"1", "3", "أول سورة في المصحف:", "الفاتحة", "البقرة", "الناس"},
            {"1", "4", "عدد أركان الإيمان:", "ستة", "خمسة", "سبعة"},
            {"1", "5", "عدد الصلوات المفروضة في اليوم:", "خمس", "ثلاث", "سبع"},
            {"1", "6", "شهر الصيام هو:", "رمضان", "شعبان", "شوال"},
            {"2", "1", "الفاعل في الجملة الفعلية يكون:", "مرفوعا", "منصوبا", "مجرورا"},
            {"2", "2", "جمع كلمة «كتاب»:", "كتب", "كاتب", "مكتبة"},
            {"2", "3", "المفعول به يكون:", "منصوبا", "مرفوعا", "مجرورا"},
            {"2", "4", "ضد كلمة «طويل»:", "قصير", "كبير", "عريض"},
            {"2", "5", "الاسم بعد حرف الجر يكون:", "مجرورا", "مرفوعا", "منصوبا"},
            {"2", "6", "مفرد كلمة «أقلام»:", "قلم", "قلمان", "مقلمة"},
            {"3", "1", "The past tense of \"go\" is:", "went", "goed", "gone"},
            {"3", "2", "The plural of \"child\" is:", "children", "childs", "childes"},
            {"3", "3", "The opposite of \"hot\" is:", "cold", "warm", "big"},
            {"3", "4", "She ___ a student.", "is", "are", "am"},
            {"3", "5", "The past tense of \"write\" is:", "wrote", "writed", "written"},
            {"3", "6", "The plural of \"mouse\" is:", "mice", "mouses", "mices"},
            {"4", "1", "ناتج 3 × 4 يساوي:", "12", "7", "34"},
            {"4", "2", "مشتقة س² هي:", "2س", "س", "2"},
            {"4", "3", "الجذر التربيعي للعدد 81:", "9", "8", "18"},
            {"4", "4", "مجموع زوايا المثلث بالدرجات:", "180", "90", "360"},
            {"4", "5", "ناتج 2 أس 5 يساوي:", "32", "10", "25"},
            {"4", "6", "مشتقة العدد الثابت تساوي:", "0", "1", "العدد نفسه"},
            {"7", "1", "وحدة قياس القوة هي:", "نيوتن", "جول", "واط"},
            {"7", "2", "وحدة قياس الطاقة هي:", "جول", "نيوتن", "أمبير"},
            {"7", "3", "وحدة قياس شدة التيار الكهربائي هي:", "أمبير", "فولت", "أوم"},
            {"7", "4", "وحدة قياس المقاومة الكهربائية هي:", "أوم", "واط", "كولوم"},
            {"7", "5", "سرعة الضوء في الفراغ تقريبا:", "300000 كم/ث", "300 كم/ث", "3000 كم/ث"},
            {"7", "6", "وحدة قياس القدرة هي:", "واط", "جول", "نيوتن"},
            {"8", "1", "الرمز الكيميائي للصوديوم هو:", "Na", "S", "K"},
            {"8", "2", "العدد الذري للهيدروجين هو:", "1", "2", "8"},
            {"8", "3", "الصيغة الكيميائية للماء هي:", "H2O", "CO2", "NaCl"},
            {"8", "4", "الرقم الهيدروجيني للمحلول المتعادل:", "7", "1", "14"},
            {"8", "5", "الرمز الكيميائي للحديد هو:", "Fe", "F", "Ir"},
            {"8", "6", "الغاز اللازم للاحتراق هو:", "الأكسجين", "النيتروجين", "الهيليوم"},
            {"9", "1", "وحدة بناء الكائن الحي هي:", "الخلية", "النسيج", "العضو"},
            {"9", "2", "تحمل الصفات الوراثية في:", "الحمض النووي DNA", "الدهون", "السكريات"},
            {"9", "3", "مركز إنتاج الطاقة في الخلية:", "الميتوكوندريا", "النواة", "الجدار الخلوي"},
            {"9", "4", "عملية صنع الغذاء في النبات هي:", "البناء الضوئي", "التنفس", "الهضم"},
            {"9", "5", "عدد الكروموسومات في خلية الإنسان الجسمية:", "46", "23", "44"},
            {"9", "6", "العضو الذي يضخ الدم هو:", "القلب", "الرئة", "الكبد"}};

    /** imag (a raw picture), Question, Answer of the picture puzzle. */
    private static final String[][] PICTURES = {
            {"sun", "ما اسم الشيء الذي في الصورة؟", "شَمْس"},
            {"apple", "ما اسم الفاكهة التي في الصورة؟", "تُفَّاحَة"},
            {"tree", "ما اسم النبات الذي في الصورة؟", "شَجَرَة"}};

    public DatabaseHelper(Context context) {
        // Passing null as the factory gives default cursors. Because onUpgrade is empty, raising
        // this version would leave the old tables in place with no migration.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no key, so nothing stops two rows from sharing a MaterialNo.
        db.execSQL("CREATE TABLE Materials (MaterialNo INTEGER, MaterialName TEXT)");
        // Only MaterialNo, Unit, Question and QuestionNo are seeded, so the other columns, status
        // included, start as NULL. id is an INTEGER PRIMARY KEY, so SQLite fills it as the rowid
        // alias.
        db.execSQL("CREATE TABLE Questions (id INTEGER PRIMARY KEY, CountryCode TEXT, Class TEXT, Section TEXT,"
                + " MaterialNo INTEGER, Unit INTEGER, Question TEXT, QuestionType TEXT, QuestionLevel TEXT,"
                + " QuestionNo INTEGER, QuestionDegree TEXT, AnsNo TEXT, status TEXT)");
        // An answer links to its question through the pair MaterialNo and QuestionNo, not through
        // Questions.id. Sequence orders the answers, and AnswerType '1' marks the right one.
        db.execSQL("CREATE TABLE Answers (MaterialNo INTEGER, QuestionNo INTEGER, Sequence INTEGER, Answer TEXT,"
                + " AnswerType TEXT, AnswerValue TEXT)");
        // no is the rowid alias. qstaus holds the text 'false' or 'true', not a number.
        db.execSQL("CREATE TABLE RendQues (no INTEGER PRIMARY KEY, Question TEXT, imag TEXT, qstaus TEXT,"
                + " qusresulte TEXT, Answer TEXT)");

        for (int i = 0; i < MATERIALS.length; i++) {
            // MaterialNo is the array index plus one, so the first name gets 1 and the ninth gets
            // 9. The first column of QUESTIONS uses these same numbers.
            db.execSQL("INSERT INTO Materials (MaterialNo, MaterialName) VALUES (?, ?)", new Object[]{i + 1, MATERIALS[i]});
        }
        for (String[] q : QUESTIONS) {
            // Unit is always 1. Values bind in the order of the VALUES list, so q[2], the text,
            // comes before q[1], the number. The strings go into INTEGER columns, and SQLite's
            // affinity stores them as numbers: {"4", "2", ...} becomes MaterialNo 4, QuestionNo 2.
            db.execSQL("INSERT INTO Questions (MaterialNo, Unit, Question, QuestionNo) VALUES (?, 1, ?, ?)",
                    new Object[]{q[0], q[2], q[1]});
            // Sequence 1 takes q[3], the right answer, with AnswerType "1". Sequences 2 and 3 take
            // q[4] and q[5] with "0". For the H2O row of material 8 this gives H2O/1, CO2/0 and
            // NaCl/0.
            for (int seq = 1; seq <= 3; seq++) {
                db.execSQL("INSERT INTO Answers (MaterialNo, QuestionNo, Sequence, Answer, AnswerType) VALUES (?, ?, ?, ?, ?)",
                        new Object[]{q[0], q[1], seq, q[2 + seq], seq == 1 ? "1" : "0"});
            }
        }
        for (String[] p : PICTURES) {
            // Each picture row binds in array order to imag, Question and Answer. qstaus starts as
            // 'false', so on a new install every picture counts as unanswered.
            db.execSQL("INSERT INTO RendQues (imag, Question, Answer, qstaus) VALUES (?, ?, ?, 'false')", p);
        }
    }

    /**
     * SQLiteOpenHelper calls this only when the version passed to super rises above the stored
     * one, which cannot happen while it stays 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // There is only the first version so far.
    }

    /**
     * Copies the database file into MISFILES in external storage, where it can be taken off the
     * device.
     */
    public void exportDB() {
        // The folder sits directly under the external storage root. The copy keeps the database's
        // file name, and FileOutputStream truncates an existing file, so each export replaces the
        // previous one.
        File folder = new File(Environment.getExternalStorageDirectory() + "/MISFILES");
        // The result of mkdirs is ignored. If the folder cannot be made, opening the output stream
        // fails and control lands in the catch below.
        folder.mkdirs();
        // Try-with-resources closes both streams even when the copy throws. The input is the file
        // under the app's database directory for DB_NAME.
        try (FileInputStream in = new FileInputStream(context.getDatabasePath(DB_NAME));
             FileOutputStream out = new FileOutputStream(new File(folder, DB_NAME))) {
            // Copies from position 0 through the input file's current size in a single channel
            // transfer.
            in.getChannel().transferTo(0, in.getChannel().size(), out.getChannel());
        } catch (IOException e) {
            // A failure is only printed. exportDB still returns normally and the caller is not
            // told.
            e.printStackTrace();
        }
    }
}
