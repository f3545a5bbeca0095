/*
 * Resolves a content or file Uri to a filesystem path by reading the MediaStore DATA column. On
 * API 19 and above, document Uris from the media and downloads providers are first mapped to a
 * queryable content Uri. Other content Uris are queried directly, and file Uris return their own
 * path. Exceptions and unmatched cases yield null.
 */
package com.yg.wz.multibase.uitls;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.BaseColumns;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

public class UriPathUtil {
    /**
     * Any exception from either branch, such as a malformed document id, is caught here, and null
     * is returned.
     */
    public static String getRealPathFromUri(Context context,Uri uri) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                return getPathKitKat(context, uri);
            } else {
                return getPathBeforeKitKat(context, uri);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
    /**
     * API19以前获取图片路径
     */
    private static String getPathBeforeKitKat(Context context, Uri uri) {
        return getDataColumn(context, uri, null, null);
    }


    /**
     * API19以后获取图片路径
     */
    @SuppressLint("NewApi")
    private static String getPathKitKat(Context context, Uri uri) {
        String filePath = null;
        // Document Uris need their id translated, because the DATA column is read from the
        // provider's underlying table, not from the document Uri.
        if (DocumentsContract.isDocumentUri(context, uri)) {
            // 如果是document类型的uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);

            // Media document ids are split as "type:id"; for example, "video:42" queries the video
            // table for _ID 42. An id with no ':' throws, and getRealPathFromUri then returns
            // null.
            if (isMediaDocument(uri)) {  // MediaProvider
                // 使用':'分割
                String id = docId.split(":")[1];

                String selection = BaseColumns._ID + "=?";
                String[] selectionArgs = {id};

                // The type before ':' names the external table: video, audio, else images.
                String type = docId.split(":")[0];
                Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                if ("video".equals(type)) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                filePath = getDataColumn(context, contentUri, selection, selectionArgs);
            } else if (isDownloadsDocument(uri)) { // DownloadsProvider

                // The document id must parse as a long; a non-numeric id throws
                // NumberFormatException, giving null.
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));

                filePath = getDataColumn(context, contentUri, null, null);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是 content 类型的 Uri
            filePath = getDataColumn(context, uri, null, null);
        } else if ("file".equals(uri.getScheme())) {
            // 如果是 file 类型的 Uri,直接获取图片对应的路径
            filePath = uri.getPath();
        }
        return filePath;
    }

    private static String getDataColumn(Context context, Uri uri,
                                        String selection, String[] selectionArgs) {
        Cursor cursor = null;
        // DATA is inherited from MediaColumns, so this one column name also serves the video and
        // audio tables chosen above.
        String column = MediaStore.Images.Media.DATA;
        String[] projection = {column};

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // Only the first row is read; an empty or null cursor yields null.
            if (cursor != null && cursor.moveToFirst()) {
                // Throws if the provider lacks the column; the catch below turns that into null.
                int index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(index);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs even after the return above, so the cursor is always closed.
            if (cursor!=null){
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Media提供的Uri
     */
    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri
                .getAuthority());
    }

    /**
     * Downloads提供的Uri
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri
                .getAuthority());
    }

}
