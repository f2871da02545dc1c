package jp.co.lorletia.TEPRALiteSumikkogurashi.misc;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Both folder paths are built once, when the class loads, from
 * CustomTool.getDefaultContext().getFilesDir(), so that context must be available before this
 * class is first used.
 */
public class ZipManager {
	public static final String ZIP_FILE = "template.kj";
	public static final String ZIP_FOLDER = CustomTool.getDefaultContext().getFilesDir() + "/zip/";
	public static final String UNZIP_FOLDER = CustomTool.getDefaultContext().getFilesDir() + "/unzip/";
	
	private static final int BUFFER = 80000;
	
	/**
	 * A directory recurses through addFolderToZip. A file becomes one entry named path + "/" + its
	 * name. For example, zipFolder("/a/tpl", …) over tpl/sub/y gives the entry "tpl/sub/y".
	 */
	private static void addFileToZip(String path, String srcFile, ZipOutputStream zip) throws IOException {
		File folder = new File(srcFile);
		if (folder.isDirectory()) {
			addFolderToZip(path, srcFile, zip);
		} else {
			byte[] buf = new byte[1024];
			int len;
			FileInputStream in = new FileInputStream(srcFile);
			zip.putNextEntry(new ZipEntry(path + "/" + folder.getName()));
			// read returns -1 at end of file, and the > 0 test ends the loop there too.
			while ((len = in.read(buf)) > 0) {
				zip.write(buf, 0, len);
			}
			in.close();
		}
	}

	private static void addFolderToZip(String path, String srcFolder, ZipOutputStream zip) throws IOException {
		File folder = new File(srcFolder);
		
		// list() returns null when srcFolder is not a readable directory, so srcFolder must be an
		// existing directory or the loop throws NullPointerException.
		for (String fileName : folder.list()) {
			// At the top level, entries start with the source folder's own name rather than
			// sitting at the archive root.
			if (path.equals("")) {
				addFileToZip(folder.getName(), srcFolder + "/" + fileName, zip);
			} else {
				addFileToZip(path + "/" + folder.getName(), srcFolder + "/" + fileName, zip);
			}
		}
	}
	
	/**
	 * ZIP解凍
	 *
	 * @param zip 解凍したいZIPファイル
	 * @param directoryToUnzip 解凍した結果を出力するディレクトリ
	 * @return 成功時true、失敗時false
	 */
	public static boolean unzipFolder(File zip, File directoryToUnzip) {
		ZipFile zipFile = null;
		try {
			directoryToUnzip.mkdirs();
			zipFile = new ZipFile(zip);
			Enumeration<?> enu = zipFile.entries();
			while (enu.hasMoreElements()) {
				ZipEntry zipEntry = (ZipEntry)enu.nextElement();
				
				String name = zipEntry.getName();
				File file = new File(directoryToUnzip, name);
				
				// Zip Slip対策
				// Both paths are made canonical and compared by whole folder names, so a sibling
				// folder whose name starts with the target's name does not pass.
				if(!file.getCanonicalFile().toPath().startsWith(directoryToUnzip.getCanonicalFile().toPath())) throw new SecurityException();
				
				// Parent directories are created for every entry, because an archive need not list
				// a directory entry before the files inside it.
				File parentDir = file.getParentFile();
				if (parentDir != null && !parentDir.exists()) {
					parentDir.mkdirs();
				}
				if (!zipEntry.isDirectory()) {
					BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(zipEntry));
					int size;
					byte[] buffer = new byte[BUFFER];
					BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(
						file), BUFFER);
					try {
						while ((size = bis.read(buffer, 0, buffer.length)) != -1) {
							bos.write(buffer, 0, size);
						}
						bos.flush();
					} finally {
						bos.close();
						bis.close();
					}
				}
			}
			// Returns true only after every entry is written. Any exception, including the
			// SecurityException from the path check, returns false, and files already extracted
			// stay on disk.
			return true;
		} catch (Exception e){
			return false;
		} finally {
			// Runs on both the success and failure paths, and a failure to close is ignored.
			if (zipFile != null) {
				try {
					zipFile.close();
				} catch (IOException ignored) {}
			}
		}
	}
	
	/**
	 * ZIP圧縮
	 *
	 * @param srcFolder 圧縮したいフォルダ
	 * @param destZipFile 圧縮した結果出力するZIPファイルの名前
	 */
	public static void zipFolder(String srcFolder, String destZipFile) throws IOException {
		ZipOutputStream zip;
		
		// Unlike unzipFolder, failures here reach the caller as IOException.
		FileOutputStream fileWriter = new FileOutputStream(destZipFile);
		zip = new ZipOutputStream(fileWriter);
		
		try {
			addFolderToZip("", srcFolder, zip);
			zip.flush();
		} finally {
			zip.close();
		}
	}
	
	/**
	 * An existing directory is left as it is, and the result of mkdirs is not checked.
	 */
	public void dirChecker(String dir) {
		File f = new File(dir);
		if(!f.isDirectory()) {
			f.mkdirs();
		}
	}
	
	/**
	 * Unzip.
	 *
	 * @param _zipFile input zip file
	 * @param _targetLocation zip file output folder
	 * @return true when every entry is written, false on any failure
	 */
	public boolean unzip(String _zipFile, String _targetLocation)
	
	{
		int size;
		
		//create target location folder if not exist
		dirChecker(_targetLocation);
		
		ZipInputStream zin = null;
		FileOutputStream fout = null;
		try
		{
			FileInputStream fin = new FileInputStream(_zipFile);
			zin = new ZipInputStream(fin);
			String targetPath = new File(_targetLocation).getCanonicalPath();
			ZipEntry ze;
			while ((ze = zin.getNextEntry()) != null)
			{
				// reject entries that would be written outside the target folder
				if (!new File(_targetLocation + ze.getName()).getCanonicalFile().toPath().startsWith(targetPath)) throw new SecurityException();
				
				//create dir if required while unzipping
				if (ze.isDirectory())
				{
					dirChecker(_targetLocation + ze.getName());
				}
				else
				{
					// an archive need not list a directory entry before the files inside it
					File parentDir = new File(_targetLocation + ze.getName()).getParentFile();
					if (parentDir != null) parentDir.mkdirs();
					fout = new FileOutputStream(_targetLocation + ze.getName());
					// Copies one byte at a time. read() returns -1 at the end of the current
					// entry, not at the end of the archive.
					while ((size = zin.read()) != -1)
					{
						fout.write(size);
					}
					zin.closeEntry();
					fout.close();
				}
				
			}
			zin.close();
			return true;
		}
		catch (Exception e)
		{
			System.out.println(e);
			return false;
		}
		finally
		{
			try {
				if (zin != null) zin.close();
				if (fout != null) fout.close();
			} catch (IOException ignored) {}
		}
		
	}
	
	/**
	 * Zip.
	 *
	 * @param _files input files
	 * @param _zipFile output ZIP file
	 * @return true when the archive is written, false on any failure
	 */
	public boolean zip(String[] _files, String _zipFile)
	{
		
		try
		{
			BufferedInputStream origin;
			FileOutputStream dest = new FileOutputStream(_zipFile);
			ZipOutputStream out = new ZipOutputStream(new BufferedOutputStream(dest));
			byte[] data = new byte[BUFFER];
			for (int i = 0; i < _files.length; i++)
			{
				LogUtil.LogI("Da Zip: " + _files[i]);
				FileInputStream fi = new FileInputStream(_files[i]);
				origin = new BufferedInputStream(fi, BUFFER);
				// "/sd/a/b.png" gives "b.png". A path with no "/" gives lastIndexOf -1, so the
				// whole string is kept.
				ZipEntry entry = new ZipEntry(_files[i].substring(_files[i].lastIndexOf("/") + 1));
				out.putNextEntry(entry);
				int count;
				while ((count = origin.read(data, 0, BUFFER)) != -1)
				{
					out.write(data, 0, count);
				}
				origin.close();
			}
			out.close();
			return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return false;
		}
	}
}
