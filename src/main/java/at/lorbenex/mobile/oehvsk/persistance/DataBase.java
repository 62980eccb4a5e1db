package at.lorbenex.mobile.oehvsk.persistance;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DataBase {

	/**
	 * Static constants for the database name, version, table name and table creation statement
	 */

	private static final String DATABASE_NAME = "OEHV";

	private static final int DATABASE_VERSION=1;

	private static final String DATABASE_TABLE = "FAVORITES";

	/**
	 * Because of "if not exists", the constructor can run this on every start without failing on
	 * an existing table. Coordinates are stored as text, so callers pass and receive strings.
	 */
	private static final String DATABASE_CREATE = "create table if not exists FAVORITES(_id integer primary key autoincrement, name text not null, place_name text not null ,lat text not null , lon text not null );";

	/**
	 * Reference to local Database instance of SQLite
	 */
	private SQLiteDatabase db;

    Context ctx;

	public DataBase(Context ctx)
	{
		db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE,null);
		try
		{
			db.setVersion(DATABASE_VERSION);
			db.setLockingEnabled(true);
            // The methods that reopen the database depend on ctx being set here.
            this.ctx = ctx;
		      db.execSQL(DATABASE_CREATE);
		}catch(Exception ex)
		{
			String msg = ex.getMessage();
		}
	}

	public void close()
	{
		db.close();
	}
    /**
     * <p> createRow creates a new row in the db with the following information. The _id is assigned automatically by autoincrement </p>
     * <li> Name
     * <li> Place name
     * <li> Longitude
     * <li> Latitude
     */
    public void createRow(String name, String place_name, String lon, String lat)
    {
		// The database is reopened here because close() or an earlier createRow()
		// may have closed db. It is closed again after the insert.
		db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE,null);

    	ContentValues initialValues = new ContentValues();
        initialValues.put("name",name);
        initialValues.put("place_name",place_name);
        initialValues.put("lon",lon);
        initialValues.put("lat",lat);
        db.insert(DATABASE_TABLE, null, initialValues);

        db.close();
    }
    /**
     * <p> DeleteRow allows deletions according to table row's index </p>
     * @param rowId - primary key _id index
     */
    public void deleteRow(long rowId)
    {
      db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE,null);
      db.delete(DATABASE_TABLE, "_id=" + rowId, null);
    }
    /**
     * <p> fetchAllRows will retrieve all rows of the table, ordered by name
     *@return List<Row> - list of info populated in the table.
     */
    public List<Row> fetchAllRows()
    {
    	db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE,null);

        ArrayList<Row> ret = new ArrayList<Row>();
        // Rows are sorted by name in ascending order. An empty table yields an empty list.
        Cursor c = db.query(DATABASE_TABLE, new String[] {
            "_id", "name", "place_name","lat", "lon" }, null, null, null, null, "name ASC");
        try
        {
	        // The loop runs exactly getCount() times, moving the cursor one row after each read.
	        int numRows = c.getCount();
	        c.moveToFirst();
	        for (int i = 0; i < numRows; ++i)
	        {
	          Row row = new Row();
	          row._Id = c.getLong(0);
	          row.name = c.getString(1);
	          row.place_name = c.getString(2);
	          row.lat = c.getString(3);
	          row.lon = c.getString(4);
	          ret.add(row);
	          c.moveToNext();
	        }
        } catch (SQLException e)
        {
          // Any rows read before the error are still returned.
          Log.e("OehvActivity", e.toString());
        } finally
        {
          // Only the cursor is closed here, and db stays open.
          c.close();
        }
        return ret;
    }


    /**
     * <p> fetchRow returns the row with the given _id index, or a Row with _Id -1 if there is none
     *@return Row - Row object populated with row's information
     */
    public Row fetchRow(long rowId)
    {
    	db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE,null);
        Row row = new Row();
        Cursor c = db.query(DATABASE_TABLE, new String[] {
            "_id", "name", "place_name","lat", "lon" }, "_id=" + rowId, null,
            null, null, null);
        try
        {
	        // If no row matches, a Row with _Id -1 and null fields is returned instead of null, so
	        // callers check _Id.
	        if (c.getCount() > 0)
	        {
	          c.moveToFirst();
	          row._Id = c.getLong(0);
	          row.name = c.getString(1);
	          row.place_name = c.getString(2);
	          row.lat = c.getString(3);
	          row.lon = c.getString(4);
	          return row;
	        }
	        else
	        {
	          // -1 cannot collide with a real key because autoincrement ids start at 1.
	          row._Id = -1;
	          row.name = null;
	          row.place_name = null;
	          row.lat = null;
	          row.lon = null;
	        }
        }
        catch(Exception e)
        {
        	String m = e.getMessage();
        }
        finally
        {
          c.close();
        }
        return row;
    }

    /**
     * <p> update row allows you to update information of a previously inserted row into table</p>
     * @param rowId - primary key index
     * @param name - column name
     * @param place_name - column place name
     */
    public void updateRow(long rowId, String name, String place_name, String lat, String lon)
    {
    	db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE,null);

      ContentValues args = new ContentValues();
      args.put("name", name);
      args.put("place_name", place_name);
      args.put("lat", lat);
      args.put("lon", lon);
      // Only the row with a matching _id changes. If no row has that id, nothing is written.
      db.update(DATABASE_TABLE, args, "_id=" + rowId, null);
    }

    /**
     * <p> GetAllRows will retrieve all rows of the table
     *@return Cursor - Cursor object of info queried from the table, allows for easier retrieving of data from table.
     * The caller closes the cursor; the database stays open until close().
     */
    public Cursor GetAllRows()
    {
    	try
    	{
    		return db.query(DATABASE_TABLE, new String[] {
    			        "_id", "name", "place_name","lat", "lon" }, null, null,null, null, null);
    	} catch (SQLException e)
    	{
    		Log.e("OehvActivity", e.toString());
    	}
    	return null;
    }

    public long searchName(String name)
    {
    	Row row = new Row();
    	db = ctx.openOrCreateDatabase(DATABASE_NAME, Context.MODE_PRIVATE,null);
    	Cursor c;
    	try{
    		 // name is bound as an argument, so quotes in it need no escaping. When several rows
    		 // share a name, the first returned row's id is used, and no order is specified.
    		 c = db.query(DATABASE_TABLE, new String[] {
    			        "_id", "name", "place_name","lat", "lon" }, "name = ?", new String[] {
    			        		name}, null, null, null);
    		        if (c.getCount() > 0)
			        {
			          c.moveToFirst();
			          row._Id = c.getLong(0);
			          row.name = c.getString(1);
			          row.place_name = c.getString(2);
			          row.lat = c.getString(3);
			          row.lon = c.getString(4);
			          c.close();
			          return row._Id;
			        }
			        else
			        {
			          row._Id = -1;
			          row.name = null;
			          row.place_name = null;
			          row.lat = null;
			          row.lon = null;
			        }
    	}catch(Exception ex)
		{
        	String m = ex.getMessage();
        	// A query error returns -1, the same value as "not found".
        	return -1;
		}
		c.close();
       // Only the not-found path reaches this line, so the result here is always -1.
       return row._Id;

    }
}
