/*
 * Encrypts and decrypts files with a keyed pair substitution. Key bytes order all 256 byte values
 * into a 16-by-16 grid, and each pair of input bytes is replaced by the bytes at the opposite
 * corners of their rectangle. Because that step undoes itself, one routine serves both directions.
 * Without a caller key, encryption writes 192 distinct random bytes at the head of the output as
 * the key, and decryption reads them back first.
 */
package com.brinevik.safe.encrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.SecureRandom;

/** 
* 加解密文件
*
*/
public class EncryptFile {

	/**
	 * Used only by genRadom to draw key bytes.
	 */
	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * 加密文件
	 *
	 */
	public static void encryptFile(String inFilePath,String outFilePath){
		encryptFile(inFilePath, outFilePath, null);
	}

	public static void encryptFile(String inFilePath,String outFilePath,byte[] key){
		FileInputStream fis;
		try {
			fis = new FileInputStream(inFilePath);
			File file = new File(outFilePath);  
			// The parent directories and the file are created first; FileOutputStream then
			// truncates any existing content.
			if(!file.exists()) {  
				 File dir = file.getParentFile();  
				 if(dir != null && !dir.exists()) {
					 dir.mkdirs();
				 }  
				 file.createNewFile();  
			}  
			FileOutputStream fos = new FileOutputStream(file);  
			// When a key is passed in, no key header is written, so decryption must be given the
			// same key.
			if(key == null){
				key = getKey(fis,fos,true);
			}
			cipherFile(fis,fos,key);
			fis.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  

	}


	/**
	 * 解密文件
	 *
	 */
	public static void decryptFile(String inFilePath,String outFilePath) {
		decryptFile(inFilePath, outFilePath, null);
	}

	/**
	 * 解密文件
	 *
	 */
	public static void decryptFile(String inFilePath,String outFilePath,byte[] key) {
		FileInputStream fis;
		try {
			fis = new FileInputStream(inFilePath);
			File file = new File(outFilePath);  
			if(!file.exists()) {  
				 File dir = file.getParentFile();  
				 if(dir != null && !dir.exists()) {
					 dir.mkdirs();
				 }  
				 file.createNewFile();  
			}  
			FileOutputStream fos = new FileOutputStream(file);
			// Without a key, the first 192 input bytes are taken as the key and only the rest is
			// transformed.
			if(key == null){
				key = getKey(fis,fos,false);
			}
			cipherFile(fis,fos,key);
			fis.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}  

	}

	/**
	 * 加解密文件
	 * @param fis
	 * @param fos
	 * @param key
	 */
	private static void cipherFile(FileInputStream fis,FileOutputStream fos,byte[] key){
		try {
			byte[] matrix = new byte[256];
			byte[] inv_matrix = new byte[256];

			int[] temp = new int[256];
			for(int i=0;i<256;i++) temp[i] = i;

			int pos = 0;
			int keyLen = key.length;

			// Key bytes take the first grid slots in order; they must be distinct and at most 256,
			// so that matrix stays a permutation and inv_matrix maps each byte value (signed -1
			// read as 255) back to its slot.
			for(int i=0;i<keyLen;i++){
				matrix[i] = key[i];
				inv_matrix[matrix[i]>=0?matrix[i]:(matrix[i]+256)] = (byte)i;
				temp[key[i]>=0?key[i]:(key[i]+256)] = -1;  //去除已使用的数值
			}

			//取出未使用的数值
			for(int i=keyLen;i<256;i++){
				// Unused values fill the remaining slots in ascending order; when the value at pos
				// is taken, i is stepped back so the same slot is tried with the next pos.
				if(temp[pos] <0 ){
					i--;
				}else{
					matrix[i] = (byte)temp[pos];
					inv_matrix[matrix[i]>=0?matrix[i]:(matrix[i]+256)] = (byte)i;
					temp[pos] = -1;
				}
				pos++;
			}

			int len = 0;
			byte[] buf = new byte[1024];
			// Each read of up to 1024 bytes is transformed in place and written, so bytes are
			// paired only within one read.
			while((len = fis.read(buf,0,1024)) != -1){
				pfCipher(matrix,inv_matrix,buf,len);
				fos.write(buf, 0, len);
			}

			fos.close();
			fis.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取密钥
	 * @param fis
	 * @param fos
	 * @param encrypth 加密用:true  解密用:false
	 * @return
	 * @throws IOException 
	 */
	private static byte[] getKey(FileInputStream fis,FileOutputStream fos,boolean encrypth) throws IOException{
		byte[] key = null;
		if(encrypth){
			// Drawn without repeats, so the 192 bytes are valid as the first grid slots.
			key = genRadom(192,false);
			fos.write(key, 0, key.length);
		}else{
			key = new byte[192];
			int keyLen = 0;
			keyLen = fis.read(key);
			if(keyLen != 192){
				throw new IOException("待解密文件不合法");
			}
		}
		return key;
	}

	/**
	 * 加解密算法
	 * cipher_text = row<<4+col ;  maxtrix[cipher_text]
	 * @param matrix
	 * @param inv_matrix
	 * @param data
	 * @param len
	 */
	private static void pfCipher(byte[] matrix,byte[] inv_matrix,byte[] data,int len){
		// With an odd len, the last byte is left unchanged.
		for(int i=0;i<len-1;i+=2){
			int cipher_pos1 = inv_matrix[data[i]>=0?data[i]:(data[i]+256)];
			int cipher_pos2 = inv_matrix[data[i+1]>=0?data[i+1]:(data[i+1]+256)];

			if(cipher_pos1<0)
				cipher_pos1+=256;

			if(cipher_pos2<0)
				cipher_pos2+=256;

			int row_pos1 = cipher_pos1/16;
			int col_pos1 = cipher_pos1%16;

			int row_pos2 = cipher_pos2/16;
			int col_pos2 = cipher_pos2%16;

			// Slots 18 (row 1, col 2) and 52 (row 3, col 4) become 20 and 50, and applying the
			// step to 20 and 50 gives back 18 and 52. When the two slots share a row or a column,
			// the two bytes are simply swapped.
			if(row_pos1 == row_pos2){
				cipher_pos1 = row_pos1*16+col_pos2;
				cipher_pos2 = row_pos1*16+col_pos1;
			}else if(col_pos1 == col_pos2){
				cipher_pos1 = row_pos2*16+col_pos1;
				cipher_pos2 = row_pos1*16+col_pos1;
			}else{
				cipher_pos1 = row_pos1*16+col_pos2;
				cipher_pos2 = row_pos2*16+col_pos1;
			}

			data[i] = matrix[cipher_pos1];
			data[i+1] = matrix[cipher_pos2];
		}
	}

	/**
	 * 生成随机数[0-255]
	 * @param size
	 * @param flag true:可重复  false:不可重复
	 * @return
	 */
	public static  byte[] genRadom(int size,boolean flag){
		byte[] keys = new byte[size];
		if(flag){
			for(int i=0;i<size;i++){
				byte key = (byte)RANDOM.nextInt(256);
				keys[i] = key;
			}
		}else{

			// When a draw matches an earlier byte, i is stepped back and that position is drawn
			// again, so size must not exceed 256 here.
			for(int i=0;i<size;i++){
				byte key = (byte)RANDOM.nextInt(256);
				keys[i] = key;

				for(int j=0;j<i;j++){
					if(keys[j]==keys[i]){
						i--;
						break;
					}
				}
			}
		}

		return keys;
	}
	
}
