/*
 * Keeps a per-user list of products and their quantities in the product table, where username,
 * name and model together identify a product. add and addGuest first look the product up through
 * get. On a match, they add the new quantity to the stored one through update(Product, Product)
 * instead of inserting a second row. Every method opens its own connection through the helper and
 * closes it before returning. Lookups, updates and deletes read the current username from
 * UserPreference at call time.
 */
package com.pelralia.sumeidamower.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pelralia.sumeidamower.common.UserPreference;
import com.pelralia.sumeidamower.domain.Product;

import java.util.ArrayList;
import java.util.List;

public class ProductDao {

    private DeviceDBHelper mHelper;
    private UserPreference mUp;

    public ProductDao(Context context){
        mUp = UserPreference.getInstance();
        mHelper = new DeviceDBHelper(context);
    }

    public boolean add(Product product) {
        // Example: with 3 of a name and model stored and 2 added, get returns the stored row and
        // the update writes 5. The method then returns true whatever the update reports.
        Product p = get(product.name, product.model);
        if (p != null) {
            // product exists
            update(p, product);
            return true;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DeviceContract.ProductEntity.COLUMN_PRODUCT_ID, product.id);
        // The row is tagged with the current username, which get, update, delete and
        // getAllProducts later match against.
        values.put(DeviceContract.ProductEntity.COLUMN_USER_NAME, mUp.getUsername());
        values.put(DeviceContract.ProductEntity.COLUMN_PRODUCT_IMAGE_NAME, product.imageName);
        values.put(DeviceContract.ProductEntity.COLUMN_PRODUCT_NAME, product.name);
        values.put(DeviceContract.ProductEntity.COLUMN_PRODUCT_SIZE, product.model);
        values.put(DeviceContract.ProductEntity.COLUMN_PRODUCT_NUMBER, product.quantity);
        long rowId = db.insert(DeviceContract.ProductEntity.PRODUCT_TABLE_NAME,
                null,
                values);
        db.close();
        return rowId != -1;
    }

    /**
     * Inserts under a username of a single space rather than the current user's name. The lookup
     * through get, and the merge through update, both still match on the current username, so they
     * find a row only when that username is also a single space.
     */
    public boolean addGuest(Product p) {
        Product product = get(p.name, p.model);
        if (product != null) {
            update(product, p);
            return true;
        }
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(DeviceContract.ProductEntity.COLUMN_PRODUCT_ID, p.id);
        values.put(DeviceContract.ProductEntity.COLUMN_USER_NAME, " ");
        values.put(DeviceContract.ProductEntity.COLUMN_PRODUCT_IMAGE_NAME, p.imageName);
        values.put(DeviceContract.ProductEntity.COLUMN_PRODUCT_NAME, p.name);
        values.put(DeviceContract.ProductEntity.COLUMN_PRODUCT_SIZE, p.model);
        values.put(DeviceContract.ProductEntity.COLUMN_PRODUCT_NUMBER, p.quantity);
        long rowId = db.insert(DeviceContract.ProductEntity.PRODUCT_TABLE_NAME,
                null,
                values);
        db.close();
        return rowId != -1;
    }

    /**
     * Deletes only rows with the current username, so rows stored by addGuest remain unless the
     * current username is itself a single space. It returns false when nothing was deleted.
     */
    public boolean clearProductTable() {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int n = db.delete(DeviceContract.ProductEntity.PRODUCT_TABLE_NAME,
                DeviceContract.ProductEntity.COLUMN_USER_NAME + " = ?",
                new String[]{mUp.getUsername()});
        db.close();
        return n != 0;
    }

    /**
     * The username, name and model must all match, so a product stored under a different model is
     * kept.
     */
    public boolean delete(Product product) {
        SQLiteDatabase db = mHelper.getWritableDatabase();
        int n = db.delete(DeviceContract.ProductEntity.PRODUCT_TABLE_NAME,
                DeviceContract.ProductEntity.COLUMN_USER_NAME + " = ? " +
                        " AND " + DeviceContract.ProductEntity.COLUMN_PRODUCT_NAME + " = ? " +
                        "AND " + DeviceContract.ProductEntity.COLUMN_PRODUCT_SIZE + " = ?",
                new String[]{mUp.getUsername(), product.name, product.model});
        db.close();
        return n != 0;
    }

    /**
     * updates the stored product of the current user that matches the given name and model
     * @param product the new product
     * @return true if succeed, false if fail
     */
    public boolean update(Product product){
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The where clause uses the same name and model that are written here, so these two puts
        // leave those columns as they were; only the image name and quantity change.
        values.put(DeviceContract.ProductEntity.COLUMN_PRODUCT_IMAGE_NAME, product.imageName);
        values.put(DeviceContract.ProductEntity.COLUMN_PRODUCT_NAME, product.name);
        values.put(DeviceContract.ProductEntity.COLUMN_PRODUCT_SIZE, product.model);
        values.put(DeviceContract.ProductEntity.COLUMN_PRODUCT_NUMBER, product.quantity);
        int n = db.update(
                DeviceContract.ProductEntity.PRODUCT_TABLE_NAME,
                values,
                DeviceContract.ProductEntity.COLUMN_USER_NAME + " = ? " +
                        " AND " + DeviceContract.ProductEntity.COLUMN_PRODUCT_NAME + " = ? " +
                        "AND " + DeviceContract.ProductEntity.COLUMN_PRODUCT_SIZE + " = ?",
                new String[]{mUp.getUsername(), product.name, product.model});
        db.close();
        return n != 0;
    }

    /**
     * sets the quantity of the stored product to the sum of both quantities
     * @param oldProduct product in the product table
     * @param newProduct product whose quantity is added
     * @return true if succeed, false if fail
     */
    public boolean update(Product oldProduct, Product newProduct){
        SQLiteDatabase db = mHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        // The sum uses oldProduct.quantity as the caller read it. The stored value is replaced
        // with that total rather than incremented in SQL.
        values.put(DeviceContract.ProductEntity.COLUMN_PRODUCT_NUMBER, oldProduct.quantity + newProduct.quantity);
        int n = db.update(
                DeviceContract.ProductEntity.PRODUCT_TABLE_NAME,
                values,
                DeviceContract.ProductEntity.COLUMN_USER_NAME + " = ? " +
                        " AND " + DeviceContract.ProductEntity.COLUMN_PRODUCT_NAME + " = ? " +
                        "AND " + DeviceContract.ProductEntity.COLUMN_PRODUCT_SIZE + " = ?",
                new String[]{mUp.getUsername(), oldProduct.name, oldProduct.model});
        db.close();
        return n != 0;
    }

    /**
     * Returns null when nothing matches; username, name and model must match exactly.
     */
    public Product get(String name, String model) {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Product product = null;
        // Values are bound through ? placeholders. If several rows match, moveToFirst takes only
        // the first.
        Cursor cursor = db.rawQuery("SELECT * FROM " + DeviceContract.ProductEntity.PRODUCT_TABLE_NAME +
                        " WHERE " + DeviceContract.ProductEntity.COLUMN_USER_NAME + " = ? " +
                        " AND " + DeviceContract.ProductEntity.COLUMN_PRODUCT_NAME + " = ? " +
                        " AND " + DeviceContract.ProductEntity.COLUMN_PRODUCT_SIZE + " = ?",
                new String[]{mUp.getUsername(), name, model});
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                product = fill(cursor);
            }
            cursor.close();
        }
        db.close();
        return product;
    }

    /**
     * Returns the current user's products in no set order, since no ORDER BY is given. It returns
     * an empty list when there are none.
     */
    public List<Product> getAllProducts() {
        SQLiteDatabase db = mHelper.getReadableDatabase();
        Cursor cursor = db.query(
                DeviceContract.ProductEntity.PRODUCT_TABLE_NAME,
                null,
                DeviceContract.ProductEntity.COLUMN_USER_NAME + " = ?",
                new String[]{mUp.getUsername()},
                null,
                null,
                null
        );
        List<Product> list = new ArrayList<Product>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                list.add(fill(cursor));
            }
            cursor.close();
        }
        db.close();
        return list;
    }

    /**
     * Columns are looked up by name, so this works with both the SELECT * from get and the null
     * projection from getAllProducts. quantity is the only field read as an int.
     */
    private Product fill(Cursor cursor){
        Product product = new Product();
        product.id = cursor.getString(cursor.getColumnIndex(DeviceContract.ProductEntity.COLUMN_PRODUCT_ID));
        product.username = cursor.getString(cursor.getColumnIndex(DeviceContract.ProductEntity.COLUMN_USER_NAME));
        product.imageName = cursor.getString(cursor.getColumnIndex(DeviceContract.ProductEntity.COLUMN_PRODUCT_IMAGE_NAME));
        product.name = cursor.getString(cursor.getColumnIndex(DeviceContract.ProductEntity.COLUMN_PRODUCT_NAME));
        product.model = cursor.getString(cursor.getColumnIndex(DeviceContract.ProductEntity.COLUMN_PRODUCT_SIZE));
        product.quantity = cursor.getInt(cursor.getColumnIndex(DeviceContract.ProductEntity.COLUMN_PRODUCT_NUMBER));
        return product;
    }

}
