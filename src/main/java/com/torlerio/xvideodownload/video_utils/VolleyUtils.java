/*
 * Helpers for a block-based HTTP downloader and a small network file cache.
 * createNewRandomAcessFile sizes the target file up front, and getBlockCount splits a length into
 * 512 KiB blocks. downloadNetworkData fetches one inclusive byte range into the matching offsets
 * of that file, reports progress to both the item and its block, and saves the item to the
 * database when the block ends. getData and getByteDataFromServer fetch whole response bodies,
 * while cacheFile and getFileData store and read those bodies under the external cache, keyed by
 * URL hash. The remaining methods are standalone helpers.
 */
package com.torlerio.xvideodownload.video_utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.torlerio.xvideodownload.DownloadApplication;
import com.torlerio.xvideodownload.video_entity.video_DownloadInfo;
import com.torlerio.xvideodownload.video_entity.video_DownloadItem;
import com.torlerio.xvideodownload.video_entity.video_VideoFromWebData;
import com.torlerio.xvideodownload.video_sqlite.video_DownloadDBHelper;
import com.torlerio.xvideodownload.video_sqlite.video_SQLliteUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.zip.GZIPInputStream;

public class VolleyUtils {
  /**
   * Connect and read timeout of 30 s, used for the whole-body fetches in getByteDataFromServer.
   */
  private static final int APP_ENGINE_DATA_TIME_OUT = 30 * 1000;
  /**
   * Connect and read timeout of 15 s, used for each ranged block request.
   */
  public static final int CONN_TIMEOUT = 15 * 1000;
  /**
   * 524,288 bytes (512 KiB); getBlockCount divides a file length by this.
   */
  public static final int BLOCK_SIZE = 1024 * 512 * 1;

  /**
   * Subfolder names under the app's external cache dir; getData caches bodies in FOLDER_APP_DATA.
   */
  public static final String FOLDER_APP_DATA = "appdata";
  public static final String FOLDER_IMAGE_CACHE = "imagecache";


  /**
   * Downloads bytes start..end into the same offsets of dirPath/fileName, which should already
   * exist at full size so that seek lands inside it. Example: start 0 and end 524287 send Range
   * bytes=0-524287 and expect 524,288 bytes. Only a non-206 reply takes the re-queue path; any
   * other stop ends in the cleanup below.
   */
  public static void downloadNetworkData(String url, long start, long end, String dirPath, String fileName, video_DownloadItem downloadItem, video_DownloadInfo downloadInfo) throws IOException {
    URL updateUrl = new URL(url);
    HttpURLConnection conn = (HttpURLConnection) updateUrl.openConnection();
    String range = "bytes=" + start + "-" + end;
    conn.setRequestProperty("Range", range);

    conn.setConnectTimeout(CONN_TIMEOUT);
    conn.setReadTimeout(CONN_TIMEOUT);

    // A 200 reply means the server ignored Range and would send the file from byte 0, which would
    // be written at the wrong offset. The block goes back to the tail of the queue instead of
    // being written.
    if (conn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
      downloadItem.onDownloadError("Server Error. Resume not Supported.");
      downloadItem.removeDownloading(downloadInfo);
      downloadItem.getmDownloadQueue().addLast(downloadInfo);
      conn.disconnect();
      return;
    }

    RandomAccessFile outputRA = new RandomAccessFile(dirPath + "/" + fileName, "rw");
    outputRA.seek(start);
    BufferedInputStream bufferedInputStream = new BufferedInputStream(conn.getInputStream());
    byte data[] = new byte[512];
    int numRead;

    // A retried block restarts at its first byte, so bytes counted on the earlier attempt are
    // first taken out of the item's total; otherwise progress would count them twice.
    if(downloadInfo.mDownloadedSize>0){
      downloadItem.subtractProgess(downloadInfo.mDownloadedSize);
      downloadInfo.mDownloadedSize = 0;
    }

    // Stops after end or at end of stream; the range is inclusive, so the byte at end is read too.
    while(start <= end) {
      // A deleted item stops at once; the file and stream are closed below.
      if(downloadItem.ismDeleted()){
        break;
      }
      if ((numRead = bufferedInputStream.read(data, 0, 512)) == -1)
        break;
      start += numRead;
      // write to file
      outputRA.write(data, 0, numRead);
      // Each chunk is counted on both the whole item and this block.
      downloadItem.notifyProgess(numRead);
      downloadInfo.setProgress(numRead);

    }

    try {
      outputRA.close();
    } catch (IOException e) {e.printStackTrace();}
    try {
      bufferedInputStream.close();
    } catch (IOException e) {e.printStackTrace();}

    // Runs the same way after a full read, a deletion or a stream that ended early, so the return
    // alone doesn't tell these cases apart.
    downloadItem.removeDownloading(downloadInfo);

    storeObjectInDB(downloadItem);
  }

  /**
   * Any exception from the helper or the database is swallowed, so the caller gets no sign that
   * the save failed.
   */
  public static void storeObjectInDB(video_DownloadItem downloadItem){
    try {
      video_SQLliteUtils.insertObjectToDB(downloadItem, video_DownloadDBHelper.getInstance().getWritableDatabase());
    }catch (Exception e){}
  }

  /**
   * Returns -1 when the server sends no Content-Length; the header is read as a long, so sizes over
   * 2 GB are kept.
   */
  public static long getHeaderInfo(String url) throws IOException {
    URL updateUrl = new URL(url);
    HttpURLConnection conn = (HttpURLConnection) updateUrl.openConnection();

    // Reading a header field makes the connection send its request (a GET by default) and wait for
    // the response headers.
    long requestSize = video_Utility.getLong(conn.getHeaderField("Content-Length"));
    conn.disconnect();
    return requestSize;
  }

  /**
   * Ceiling division. For 1,048,577 bytes, 1048577/524288 = 2, and 2*524288 = 1,048,576 falls one
   * byte short, so the result is 3. Zero bytes gives 0 blocks, and so does -1.
   */
  public static long getBlockCount(long requestSizeInBytes) {
    long count = requestSizeInBytes/BLOCK_SIZE ;

    if(count * BLOCK_SIZE < requestSizeInBytes) {
      count = count + 1;
    }
    return count;
  }

  /**
   * Makes the directory, picks a name and preallocates the file to requestSizeInBytes so block
   * writers can seek to any offset. With rename false an existing file of that name is reused and
   * resized; with rename true a free name is chosen. Callers must use the returned name, which can
   * differ from file_name.
   */
  public static String createNewRandomAcessFile(String dirPath,String file_name,long requestSizeInBytes,
          boolean rename, String defaultFileName) throws IOException {
    File storeDir = new File(dirPath);
    storeDir.mkdirs();

    // A blank name falls back to NewFile plus the extension of defaultFileName, so "clip.mp4"
    // gives "NewFile.mp4".
    if(file_name == null || file_name.trim().isEmpty()){
      file_name = generateNewFileName(defaultFileName);
    }

    File file = new File(dirPath + "/" + file_name);

    if(!rename){
      file.createNewFile();
    }else{
      if(file.exists()){
        file_name = createUniqueFileName(file, file_name, file_name, dirPath);
        File uniqueFile = new File(dirPath + "/" + file_name);
        uniqueFile.createNewFile();
      }else{
        file.createNewFile();
      }
    }

    //Random access file
    RandomAccessFile ras = new RandomAccessFile(dirPath + "/" + file_name, "rw");
    // Fixes the file length before any block is written: a shorter existing file grows and a
    // longer one is cut to this size.
    ras.setLength(requestSizeInBytes);
    ras.close();

    return file_name;
  }

  /**
   * Tries name_(2).ext, then name_(3).ext and so on in directory until a name is free; if
   * "clip.mp4" is taken, it becomes "clip_(2).mp4". The counter stops after 99, and then the last
   * name tried, such as "clip_(99).mp4", is returned. If file doesn't exist on entry,
   * newUniqueFilename comes back unchanged.
   */
  private static String createUniqueFileName(File file, String filename, String newUniqueFilename, String directory){
    String[] fileNameAndExstions = getFileNameAndExstions(filename);
    int counter = 2;
    File uniqueFile = file;
    while(uniqueFile.exists() && counter<100){
      String name = fileNameAndExstions[0];
      String extension = fileNameAndExstions[1];

      StringBuilder builder = new StringBuilder();
      builder.append(name).append("_(").append(counter).append(")");
      if(extension!=null && !extension.isEmpty()){
        builder.append(".").append(extension);
      }
      newUniqueFilename = builder.toString();
      uniqueFile = new File(directory + "/" + newUniqueFilename);
      counter++;
    }
    return newUniqueFilename;
  }

  /**
   * A name without an extension, including null (which the splitter returns as [null, ""]), gives
   * plain "NewFile".
   */
  private static String generateNewFileName(String defaultFileName){
    try{
      String[] fileNameAndExstions = getFileNameAndExstions(defaultFileName);
      String extension = fileNameAndExstions[1];
      if(extension!=null && !extension.isEmpty()){
        return "NewFile." + extension;
      }
    }catch(Exception e){}

    return "NewFile";
  }

  /**
   * Splits only at the last dot that has at least one non-dot character after it. "a.b.mp4" gives
   * ["a.b", "mp4"], while "video" or "name." give [name, ""]. A null name gives [null, ""] because
   * the exception is caught.
   */
  public static String[] getFileNameAndExstions(String filename){
    try{
      String[] nameAndExtension = filename.split("\\.(?=[^\\.]+$)");// split at the last "."
      if(nameAndExtension.length>1){
        return nameAndExtension;
      }
    }catch(Exception e){}
    return new String[]{filename, ""};
  }

  /**
   * Writes data, encoded with the platform default charset, at offset start of an existing file.
   * blockSize is compared with the running offset, so it acts as an end position in the file
   * rather than a length.
   */
  public static void writeDataToFile(String dirPath,String fileName,long start, long blockSize, String data) throws IOException {

    //Random access file
    RandomAccessFile outputRA = new RandomAccessFile(dirPath + "/" + fileName, "rw");
    outputRA.seek(start);

    ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data.getBytes());

    byte buffer[] = new byte[512];
    int numRead;

    while(start < blockSize) {

      if ((numRead = byteArrayInputStream.read(buffer, 0, 512)) == -1)
        break;

      //start is incremented by offset at the same time
      start=start + numRead;
      outputRA.write(buffer, 0, numRead);
    }

    outputRA.close();
    byteArrayInputStream.close();
  }

  /**
   * Returns the whole body as text in the platform default charset, or null on any I/O error; the
   * stream is closed in finally on both paths.
   */
  public static String downloadHTMLFile(String url){
    InputStream inputStream = null;
    try {
      inputStream = new URL(url).openStream();
      DataInputStream inStream = new DataInputStream(new BufferedInputStream(inputStream));
      byte data[] = new byte[512];
      int numRead;
      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      // The page is decoded once, whole, so a multi-byte character split across chunks stays whole.
      while((numRead = inStream.read(data, 0, 512)) > 0){
        bout.write(data, 0, numRead);
      }
      return bout.toString();
    } catch (IOException e) {
      e.printStackTrace();
    }
    finally {
      if(inputStream !=null){
        try {
          inputStream.close();
        } catch (Exception e) {}
      }
    }
    return null;
  }

  public static String getFileName(String url){
    try{
      if(url.equals("")){
        return "Video File";
      }

      int fileNameStart = url.lastIndexOf("/");

      if(fileNameStart<=0){
        return "Video File";
      }

      // A "?" before the last slash is not a query on the file name, so the name runs to the end
      // of the string.
      int prams = url.lastIndexOf("?");
      if(prams<fileNameStart){
        prams=url.length();
      }

      String strName = url.substring(fileNameStart+1, prams);

      try
      {
        strName = URLDecoder.decode(strName, "UTF-8");
      }
      catch(Exception e)
      {
      }
      return strName;
    }catch (Exception e){}
    return "Video File";
  }

  /**
   * Same as getByteDataFromServer, but returns null instead of throwing.
   */
  public static byte[] getDataFromServer(String urlStr) {
    try {
      byte[] byteData = getByteDataFromServer(urlStr);

      if(byteData!=null){
        return byteData;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * Only a 200 reply yields data; any other code, or an empty body, returns null.
   */
  public static byte[] getByteDataFromServer(String urlStr) throws IOException {
    URL url = new URL(urlStr);
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    conn.setConnectTimeout(APP_ENGINE_DATA_TIME_OUT);
    conn.setReadTimeout(APP_ENGINE_DATA_TIME_OUT);

    // This call connects, so the request is sent here with the timeouts already set.
    String encoding = conn.getContentEncoding();

    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
      InputStream in = conn.getInputStream();

      // The body is inflated only when the Content-Encoding header says gzip.
      if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
        in = new GZIPInputStream(in);
      }

      ByteArrayOutputStream bout = new ByteArrayOutputStream();
      byte[] buff = new byte[1024];
      int read;

      // A read of 0 bytes loops again; only -1 (end of stream) stops it.
      do {
        read = in.read(buff);

        if (read > 0) {
          bout.write(buff, 0, read);
        }

      } while (read >= 0);

      byte[] bytes = bout.toByteArray();

      in.close();
      bout.close();
      conn.disconnect();

      if (bytes != null && bytes.length > 0) {
        return bytes;
      }
    }
    conn.disconnect();
    return null;
  }

  /**
   * Parses the body as text in the default charset. When writeCache is set, it also stores the raw
   * bytes, not the parsed object, under FOLDER_APP_DATA so getFileData(url, FOLDER_APP_DATA) can
   * read them back. Parsing comes first, so a body that fails to parse is never cached, and any
   * failure returns null.
   */
  public static video_VideoFromWebData getData(String url, boolean writeCache) {
    try {
      byte[] byteData = getDataFromServer(url);
      if(byteData!=null){

        video_VideoFromWebData webData = video_VideoFromWebData.parseData(new String(byteData));

        if(!writeCache){
          return webData;
        }

        cacheFile(url, byteData , FOLDER_APP_DATA);

        return webData;

      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * The cache file name is the URL's hashCode, so two URLs with equal hashes share one file; a
   * failed write leaves no file behind and is otherwise ignored.
   */
  public static void cacheFile(String url, byte[] byteData, String folderName) {
    String fileName = url.hashCode() + "";
    String absouteSdCardPath = null;
    // Without mounted external storage the path stays null and nothing is written.
    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
      absouteSdCardPath = getAbsouteSdCardPath(fileName , DownloadApplication.getContext(), folderName);
    }

    if(absouteSdCardPath==null||byteData==null){
      return;
    }

    try {
      FileOutputStream outputStream = new FileOutputStream(absouteSdCardPath);
      try {
        outputStream.write(byteData);
        outputStream.flush();
      } finally {
        outputStream.close();
      }
    } catch (Exception e) {
      // A part-written file would be read back later as the whole data.
      new File(absouteSdCardPath).delete();
    }
  }

  /**
   * Builds <external cache dir>/<folderName>/<fileName>, creating the folder level if missing; the
   * file itself is not created.
   */
  public static String getAbsouteSdCardPath(String fileName,
                                            Context context, String folderName) {
    File file = new File(context.getExternalCacheDir().getPath() + "/" + folderName);
    file.mkdir();
    String dirPath = file.getPath();
    return dirPath + "/" + fileName;
  }

  /**
   * Reads the file that cacheFile wrote for the same url and folder, found by url.hashCode().
   * Returns null when storage isn't mounted, the file is missing or empty, or anything throws.
   */
  public static byte[] getFileData(String url, String folderName) {
    try {
      String fileName = url.hashCode() + "";
      String absouteSdCardPath = null;

      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        absouteSdCardPath = getAbsouteSdCardPath(fileName, DownloadApplication.getContext(), folderName);
      }

      if (absouteSdCardPath != null) {
        File file = new File(absouteSdCardPath);
        if (file.exists()) {
          long lastModified = file.lastModified();
          byte[] cachedBytes = readDataFrom(file);
          if (cachedBytes!=null) {
              return cachedBytes;
          }
        }
      }
    }catch (Exception e){}
    return null;
  }

  /**
   * Reads the whole file into memory; an open failure, a read error or an empty file all give
   * null.
   */
  public static byte[] readDataFrom(File file){
    FileInputStream inputStream;
    try {
      inputStream = new FileInputStream(file);
    }catch (Exception e){
      return null;
    }

    try {
      byte[] buffer = new byte[1024];
      int len;
      ByteArrayOutputStream output_stream = new ByteArrayOutputStream();

      while ((len = inputStream.read(buffer)) > -1) {
        output_stream.write(buffer, 0, len);
      }

      byte[] bytes = output_stream.toByteArray();

      inputStream.close();
      output_stream.close();

      if (bytes != null && bytes.length > 0) {
        return bytes;
      }
    } catch (Exception e) {

    }
    // Reached after a read error or an empty file; closing a stream that is already closed has no
    // effect.
    try{
      inputStream.close();
    }catch(Exception e){}

    return null;
  }

  /**
   * A network that is still connecting counts as online; no active network gives false.
   */
  public static boolean isOnline(Context context) {
    ConnectivityManager cm =
      (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = cm.getActiveNetworkInfo();
    if (netInfo != null && netInfo.isConnectedOrConnecting()) {
      return true;
    }
    return false;
  }

  /**
   * Encodes as JPEG at quality 70, so any transparency in the bitmap is lost.
   */
  public static byte[] getBytesFromBitmap(Bitmap bitmap) {
    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
    return stream.toByteArray();
  }
}
