/*
 * Installs a SQLite city database by unzipping a raw resource into app-specific external storage
 * when the existing file cannot be opened. initCityDatabase sets the shared directory, file name
 * and resource id, then runs installIfMissing and finally removes a file under an older name.
 * installIfMissing probes with isDatabaseExists and, on failure, prepares the directory, removes
 * any unopenable file and calls extractDatabase. The other methods rely on the fields that
 * initCityDatabase sets, so it must run first.
 */
package com.evlarix.astrolabe.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.evlarix.astrolabe.MyApplication;
import com.evlarix.astrolabe.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipInputStream;

public class CityDatabaseInstaller {

    private String databaseName;

    private Context context;

    private String  databaseDir;

    private static int databaseRawResId;

    public CityDatabaseInstaller(Context context){
        this.context       = context;
    }

    /**
     * The database counts as present only if SQLite can actually open it read-only; a missing or
     * unreadable file makes openDatabase throw, the message is printed and false is returned. A
     * successful handle is closed at once.
     */
    public boolean isDatabaseExists(){
        SQLiteDatabase db = null;
        try {
            String databaseFileName = databaseDir + databaseName;
            db = SQLiteDatabase.openDatabase(databaseFileName, null, SQLiteDatabase.OPEN_READONLY| SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        boolean existsDb = db != null;
        if(existsDb){
            db.close();
        }
        return existsDb;
    }

    /**
     * Each zip entry is copied in 1024-byte chunks into the same target path, so with several
     * entries each one overwrites the last and the final entry wins. If a copy fails, the partial
     * file is deleted and the exception is rethrown.
     */
    public void extractDatabase() throws Exception{
        InputStream istr = context.getResources().openRawResource(databaseRawResId);
        ZipInputStream zin = new ZipInputStream(new BufferedInputStream(istr));
        byte[] buffer = new byte[1024];

        FileOutputStream fo = null;
        while (zin.getNextEntry() != null) {
            int length = 0;
            try {
                fo = new FileOutputStream(databaseDir + databaseName);

                while ((length = zin.read(buffer, 0, buffer.length)) != -1) {
                    fo.write(buffer, 0, length);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                new File(databaseDir + databaseName).delete();
                throw ex;
            } finally {
                if (fo != null) {
                    try {
                        fo.close();
                    } catch (IOException ie) {
                        ie.printStackTrace();
                        throw new RuntimeException(ie.getCause());
                    }
                }
            }
        }
    }

    /**
     * An existing but unopenable file is deleted before extraction. An IOException becomes an
     * Error; other exceptions propagate unchanged.
     */
    public void installIfMissing() throws Exception {
        if(!isDatabaseExists()){
            try {
                //判断数据库文件夹是否存在
                File dir = new File(databaseDir);
                if (!dir.exists())
                    dir.mkdirs();

                File database=new File(databaseDir, databaseName);
                if(database.exists())
                    database.delete();

                extractDatabase();
            } catch (IOException e) {
                throw new Error("数据库创建失败");
            }
        }
    }

    public void initCityDatabase() throws Exception {
        // The path ends with a slash because the other methods append the file name directly.
        databaseDir = MyApplication.getInstance().getApplicationContext().getExternalFilesDir(null)+"/365shengri/database/";
        databaseName = "cities.db";
        databaseRawResId = R.raw.cities_z;

        installIfMissing();
        deleteOldDatabase();
    }

    /**
     * Removes a leftover citys.db in the same directory; any exception is ignored.
     */
    public void deleteOldDatabase() {
        try {
            String path = databaseDir  + "citys.db";
            File file = new File(path);
            if (file.exists()){
                file.delete();
            }
        }
        catch (Exception e) {
        }
    }

    /**
     * This re-extracts only when the current database cannot be opened.
     */
    public void reloadCityDatabase() throws Exception{
        initCityDatabase();
    }

}
