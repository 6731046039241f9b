/*
 * Recovers bytes from 8- or 16-bit PCM audio in which each bit is carried by the length of a run
 * of samples on one side of a level. decodeFrame copies the buffer. computeLevels then estimates
 * peak, trough and mid levels, and findFrames splits the samples into loud bursts separated by
 * quiet stretches. For each burst three scan modes are tried in turn: locateCrossings collects
 * qualifying sample indexes, scanRuns groups consecutive indexes into runs, decodeBits turns run
 * lengths into 10-bit frames and bytes, and verifyFrame checks the header. init must come first,
 * since it sets frameSize and allocates every array the later steps write.
 */
package app.ble.tsp;

import app.security.util.CodecUtil;

/**
 * Decodes data frames carried in PCM audio samples.
 */

public class PcmDecoder {

    /**
     * Capacity of dataBuf; decodeBits stops once this many bytes are decoded.
     */
    private static int maxDataBytes = 400;
    private static int bandKHigh = 20;
    private static int bandLHigh = 15;
    private static int bandMMin = 12, bandNMin = 12, bandOMin = 8, bandPMin = 5, bandQMin = 4;
    /**
     * A run longer than this is treated as a leader, and scanRuns moves startIndex past it.
     */
    private static int maxPeriod = 30;
    private static int minPeriod = 2;
    /**
     * How many extreme samples and gaps computeLevels keeps and averages.
     */
    private static int maxRuns = 50;
    /**
     * Limit on segment bounds; findFrames stops once boundCount exceeds it.
     */
    private static int maxFrames = 20;

    /**
     * Number of consecutive quiet samples after which findFrames closes a burst.
     */
    private static int bandRMax = 300;

    public int upperBandK, upperBandL, lowerBandM, lowerBandO, lowerBandN, lowerBandP, lowerBandQ, bandRLimit;
    public int[] crossIndexes;
    public int pointCount;
    public byte[] dataBuf;
    public int dataLen;
    public int startIndex;
    public int bitCount;
    private byte channels;
    private int sampleCount;
    private int sampleBytes;
    private int frameSize;
    public int midLevel;
    private int indexLen;
    public int baseOffset;
    public int[] highIndexes;
    public int bitPeriod;
    public int[] runLengths;
    private int[] segmentBounds;
    int boundCount;
    private int maxLevel;
    private int minLevel;
    private byte[] pcmData;
    private int dataSize;
    public int avgGap;

    //region Common Functions
    private void sortAscending(int AValues[], int ALen) {
        int m, n, iMid;
        if (ALen < 2)
            return;
        for (n = 0; n < ALen; n++) {
            for (m = 0; m < ALen - n - 1; m++) {
                if (AValues[m] > AValues[m + 1]) {
                    iMid = AValues[m];
                    AValues[m] = AValues[m + 1];
                    AValues[m + 1] = iMid;
                }
            }
        }
    }

    private int unsignedByte(byte Src) {
        int i1 = (int) Src;
        return i1 < 0 ? (i1 + 256) : i1;
    }

    /**
     * One-byte samples give the unsigned value 0..255. Otherwise bytes 0 and 1 form a signed
     * 16-bit little-endian value: bytes 34 F2 give 0xF234, which is −3532.
     */
    public int readSample(byte[] ABytes, int ASamplePrecise) {
        int iTmp;
        int iMid;
        short a1;
        if (ASamplePrecise == 1) {
            a1 = (short) unsignedByte(ABytes[0]);
        } else {
            iMid = (short) ((short) ABytes[1] << 8);
            iTmp = (short) (ABytes[0] & 0xff);
            a1 = (short) (iMid | iTmp);
        }
        return a1;
    }

    /**
     * Byte 1 is the high byte and byte 0 the low, giving 0..65535; ANum is not read. Example:
     * {0x10, 0x02} gives 0x0210 = 528.
     */
    public int readLittleEndian(byte[] ABytes, int ANum) {
        int i1, secondByte, firstByte;
        firstByte = (0xFF & ABytes[1]);
        secondByte = (0xFF & ABytes[0]);
        i1 = (firstByte << 8 | secondByte) & 0xFFFFFFFF;
        return i1;
    }

    private int abs(int AValue) {
        return AValue < 0 ? (-1) * AValue : AValue;
    }

    //endregion

    //region Wave Functions
    private void computeLevels(byte[] APCMDataBuf, int ABufLen) {
        int iMaxCount, iPcmLen, iMinCount, iGapCount, iCount, i;
        int iTotalMax, iTotalMin, iTotalGap, iValue1, iValue2;
        int iMaxGapWave[] = new int[maxRuns];
        int iMaxWave[] = new int[maxRuns];
        int iMinWave[] = new int[maxRuns];

        iCount = 0;
        iPcmLen = dataSize / frameSize;
        for (iMaxCount = 0, iMinCount = 0, iGapCount = 0; ++iCount < iPcmLen; ) {
            //region procedure...
            byte[] sampleA = new byte[4];
            sampleA[0] = 0x01;
            sampleA[1] = 0x02;
            sampleA[2] = 0x03;
            sampleA[3] = 0x04;
            byte[] sampleB = new byte[4];
            sampleB[0] = 0x01;
            sampleB[1] = 0x02;
            sampleB[2] = 0x03;
            sampleB[3] = 0x04;
            sampleA[0] = pcmData[(iCount - 1) * frameSize];
            sampleA[1] = pcmData[(iCount - 1) * frameSize + 1];
            sampleB[0] = pcmData[iCount * frameSize];
            sampleB[1] = pcmData[iCount * frameSize + 1];
            iValue1 = readSample(sampleA, sampleBytes);
            iValue2 = readSample(sampleB, sampleBytes);

            if (iMaxCount < maxRuns) {
                iMaxWave[iMaxCount++] = iValue1;
                sortAscending(iMaxWave, iMaxCount);
            } else {
                // Once the array is full, index 0 holds the smallest kept value, so replacing it
                // and re-sorting keeps the 50 largest.
                if (iValue1 > iMaxWave[0]) {
                    iMaxWave[0] = iValue1;
                    sortAscending(iMaxWave, iMaxCount);
                }
            }
            if (iMinCount < maxRuns) {
                iMinWave[iMinCount++] = iValue1;
                sortAscending(iMinWave, iMinCount);
            } else {
                // The last index holds the largest kept value, so replacing it keeps the 50
                // smallest.
                if (iValue1 < iMinWave[maxRuns - 1]) {
                    iMinWave[maxRuns - 1] = iValue1;
                    sortAscending(iMinWave, iMinCount);
                }
            }
            if (iGapCount < maxRuns) {
                iMaxGapWave[iGapCount++] = abs(iValue2 - iValue1);
                sortAscending(iMaxGapWave, iGapCount);
            } else {
                if (abs(iValue2 - iValue1) > iMaxGapWave[0]) {
                    iMaxGapWave[0] = abs(iValue2 - iValue1);
                    sortAscending(iMaxGapWave, iGapCount);
                }
            }
            //endregion
        }
        for (i = 0, iTotalMax = 0, iTotalMin = 0, iTotalGap = 0; i < iMaxCount; i++)
            iTotalMax += iMaxWave[i];
        for (i = 0; i < iMinCount; i++)
            iTotalMin += iMinWave[i];
        for (i = 0; i < iGapCount; i++)
            iTotalGap += iMaxGapWave[i];
        maxLevel = iTotalMax / iMaxCount;
        minLevel = iTotalMin / iMinCount;
        midLevel = (maxLevel + minLevel) / 2;
        avgGap = iTotalGap / iGapCount;
    }

    /**
     * Consecutive crossing indexes lengthen the current run in runLengths[bitCount], and a gap
     * starts a new run. In modes 1 and 2 a gap advances bitCount only after more than two samples
     * have passed iMax, so earlier runs keep overwriting runLengths[0]. The loop stops before the
     * last crossing, and the final open run lies at bitCount, outside the range decodeBits reads.
     * It always returns true.
     */
    private boolean scanRuns(int AMode) {
        int iCount = 0;
        int iMax = 0;
        int iValue;
        int i, iPre, iNext;
        bitCount = 0;
        byte[] sampleBuf = {0x01, 0x02, 0x03, 0x04};
        iPre = crossIndexes[0];
        // iMax is a quarter of the way from midLevel to maxLevel; for instance mid 0 and max 20000
        // give 5000.
        iMax = (int) (midLevel + (maxLevel - midLevel) / 4);
        for (runLengths[0] = 1, i = 1; i < pointCount - 1; i++) {
            iNext = crossIndexes[i];
            sampleBuf[0] = pcmData[iNext * frameSize];
            sampleBuf[1] = pcmData[iNext * frameSize + 1];
            iValue = readSample(sampleBuf, sampleBytes);
            if (abs(iValue) > iMax)
                iCount++;
            if (iNext == iPre + 1)
            {
                iPre = iNext;
                runLengths[bitCount]++;
            } else {
                if (AMode != 0) {
                    if (iCount > 2) {
                        bitCount++;
                    }
                } else
                    bitCount++;
                iPre = iNext;
                runLengths[bitCount] = 1;
            }
        }
        // startIndex moves past each run longer than maxPeriod that lies fewer than 10 runs after
        // the current start. Example: runs 3, 40, 15, 8 give startIndex 2.
        for (i = 0, startIndex = 0; i < bitCount; i++) {
            if (runLengths[i] > maxPeriod && i + 1 - startIndex < 10)
                startIndex = i + 1;
        }
        return true;
    }

    /**
     * Run lengths 12..19 map to 0, and 6..11 map to 1; the rest give −1 and are skipped. For
     * example, 15 gives 0, 8 gives 1, and 3 or 25 give −1.
     */
    private int classifyBit(int APoint) {
        return APoint < upperBandK && APoint >= lowerBandM ? 0 : (APoint < lowerBandN && APoint > lowerBandP ? 1 : -1);
    }

    /**
     * Bits are collected in order. At ten, bits 1..8 form a byte, most significant first, so bits
     * 0 and 9 only frame it. Example: 0 0 1 0 0 0 0 0 1 1 yields 0x41.
     */
    private boolean decodeBits() {
        int i, iBits, itmpBits;
        byte[] bitBuf = {0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x00,
                0x01, 0x02, 0x03, 0x04, 0x05, 0x06, 0x07, 0x08, 0x09, 0x00};
        for (dataLen = 0, iBits = 0, i = startIndex; i < bitCount; i++) {
            itmpBits = classifyBit(runLengths[i]);
            if (itmpBits < 0) continue;
            bitBuf[iBits++] = (byte) itmpBits;
            if (iBits < 10) continue;
            byte byteVal = 0;
            // A 10-bit frame carries its data byte in bits 1..8.
            for (int k = 1; k < 9; k++)
                byteVal = (byte) ((byteVal << 1) + bitBuf[k]);
            dataBuf[dataLen++] = byteVal;
            // iBits is exactly 10 here, so this loop runs zero times and the next frame starts
            // from an empty buffer.
            for (int j = 0; j < iBits - 10; j++)
                bitBuf[0] = bitBuf[j + 10];
            iBits -= 10;
            if (dataLen >= maxDataBytes)
                return true;
        }
        return true;
    }

    /**
     * AIndexLen must cover every crossing index a scanned window can produce. ASamplePrecise is
     * bytes per sample and AStereo is the channel count. Their product is the frame stride, and
     * only the first channel of each frame is ever read. ANoWaveValue seeds midLevel until
     * computeLevels replaces it.
     */
    public void init(int AIndexLen, int ASamplePrecise, int AStereo, short ANoWaveValue) {
        highIndexes = new int[AIndexLen];
        runLengths = new int[AIndexLen];
        crossIndexes = new int[AIndexLen];
        indexLen = AIndexLen;
        baseOffset = 0;
        sampleBytes = ASamplePrecise;
        channels = (byte) AStereo;
        midLevel = ANoWaveValue;
        frameSize = sampleBytes * channels;
        dataBuf = new byte[maxDataBytes];
        segmentBounds = new int[maxFrames * 2 + 1];
        // Thresholds used by the bit classifier and the frame splitter.
        upperBandK = bandKHigh;
        upperBandL = bandLHigh;
        lowerBandM = bandMMin;
        lowerBandN = bandNMin;
        lowerBandO = bandOMin;
        lowerBandP = bandPMin;
        lowerBandQ = bandQMin;
        bandRLimit = bandRMax;
    }

    public void reset() {
    }

    private void setFrequency(int AFrequency) {
    }

    /**
     * The threshold is one fortieth of the peak-to-trough range; a range of 40000 gives 1000. A
     * loud sample after quiet ones records a start bound, and while the signal stays loud
     * iOldStart tracks the latest loud sample. More than 300 quiet samples close the segment at
     * that index. The total sample count is appended last, so starts and ends alternate in
     * segmentBounds.
     */
    private void findFrames() {
        int iCount = 0;
        int iValue, iTooBigs, iOldStart, CurrentFlag, iThreshold;
        CurrentFlag = 0;
        boundCount = 0;
        iTooBigs = 0;
        iOldStart = -1;
        iThreshold = (int) ((maxLevel - minLevel) / 40);
        byte[] sampleBuf = {0x01, 0x02, 0x03, 0x04};
        do {
            sampleBuf[0] = pcmData[iCount * frameSize];
            sampleBuf[1] = pcmData[iCount * frameSize + 1];
            iValue = readSample(sampleBuf, sampleBytes);
            iValue = abs(iValue);
            if (boundCount > maxFrames)
                return;
            if (iValue > iThreshold) {
                iTooBigs = 0;
                if (CurrentFlag == 0)
                    segmentBounds[boundCount++] = iCount;
                else
                    iOldStart = iCount;
                CurrentFlag = 1;
            } else {
                iTooBigs++;
                if (iTooBigs > bandRLimit) {
                    if (iOldStart > 0 && CurrentFlag == 1)
                        segmentBounds[boundCount++] = iOldStart;
                    CurrentFlag = 0;
                }
            }
        } while (++iCount < sampleCount);
        segmentBounds[boundCount++] = iCount;
    }

    // AMode 0 scans near the mid level, 1 at or below it and 2 at or above it.
    private void locateCrossings(int AStart, int AEnd, int AMode)
    {
        int iWaveDirect;
        // The window is widened by 300 samples before and 120 after, clamped to the buffer.
        int iTmp = AStart - 300;
        AStart = iTmp < 0 ? 0 : iTmp;
        AEnd += 120;
        AEnd = AEnd > (sampleCount - 1) ? (sampleCount - 1) : AEnd;
        if (AMode == 1 || AMode == 2)
        {
            iWaveDirect = AMode == 1 ? (-1) : 1;
            scanCrossings(AStart, AEnd, iWaveDirect, 0);
        }
        if (AMode == 0)
            scanNearLevel(AStart, AEnd);
    }

    /**
     * AMode is ±1; multiplying both sides flips the comparison, so −1 keeps samples at or below
     * midLevel and +1 keeps those at or above it. ADelta is not read.
     */
    private void scanCrossings(int AStart, int AEnd, int AMode, int ADelta) {
        int i = AStart;
        int iValue;
        pointCount = 0;
        byte[] sampleBuf = {0x01, 0x02, 0x03, 0x04};
        do {
            sampleBuf[0] = pcmData[i * frameSize];
            sampleBuf[1] = pcmData[i * frameSize + 1];
            iValue = readSample(sampleBuf, sampleBytes);
            if (AMode * iValue >= midLevel * AMode)
                crossIndexes[pointCount++] = i;
        } while (++i < AEnd);
    }

    /**
     * Keeps samples strictly within a tenth of the range around midLevel. With min −20000, max
     * 20000 and mid 0, the delta is 4000, so values −3999..3999 qualify.
     */
    private void scanNearLevel(int AStart, int AEnd) {
        int i = AStart;
        int iValue;
        int iDelta = (int) ((maxLevel - minLevel) / 10);
        pointCount = 0;
        byte[] sampleBuf = {0x01, 0x02, 0x03, 0x04};
        do {
            sampleBuf[0] = pcmData[i * frameSize];
            sampleBuf[1] = pcmData[i * frameSize + 1];
            iValue = readSample(sampleBuf, sampleBytes);
            if (iValue < midLevel + iDelta && iValue > midLevel - iDelta)
                crossIndexes[pointCount++] = i;
        } while (++i < AEnd);
    }

    /**
     * A frame starting 0xCF 0xCA with at least 4 bytes passes as is. A frame starting 0xAC holds
     * the CRC in bytes 1 (high) and 2 (low), and the payload length in bytes 3 (high) and 4 (low).
     * Example: AC 12 34 00 02 gives length 2 and expected CRC 0x1234. On a CRC match the payload
     * is moved to the front and dataLen becomes its length.
     */
    private boolean verifyFrame() {
        boolean bRes;
        byte[] cTmp = {0x00, 0x01};
        bRes = false;
        if (dataLen >= 4 && dataBuf[0] == (byte) 0xCF && dataBuf[1] == (byte) 0xCA)
            bRes = true;
        else if (dataLen >= 5 && dataBuf[0] == (byte) 0xAC) {
            cTmp[0] = dataBuf[4];
            cTmp[1] = dataBuf[3];
            int iLen = readLittleEndian(cTmp, 2);
            cTmp[0] = dataBuf[2];
            cTmp[1] = dataBuf[1];
            // Checking the length first keeps the CRC read and the payload move inside the decoded
            // bytes.
            if (dataLen >= iLen + 5) {
                int iCRC1 = readLittleEndian(cTmp, 2);
                String sRes = bytesToHex(dataBuf, 5, iLen);
                int iCRC2 = CodecUtil.crc16Ccitt(sRes, iLen);
                if (iCRC2 == iCRC1) {
                    int i = 0;
                    for (; i < iLen; i++) {
                        dataBuf[i] = dataBuf[i + 5];
                        dataLen = iLen;
                    }
                    bRes = true;
                }
            }
        }
        return bRes;
    }

    //endregion

    //region Main Function
    public boolean decodeFrame(byte[] APCMDataBuf, int ABufLen, int Channel) {
        int i, j;
        pcmData = APCMDataBuf.clone();
        dataSize = ABufLen;
        sampleCount = dataSize / frameSize;

        //采样信号值(求平均)
        computeLevels(pcmData, dataSize);

        //判断帧的开始位置
        findFrames();
        // Bounds are consumed in pairs, so an odd final bound has no partner and is skipped.
        for (i = 0; i < boundCount / 2; i++) {
            for (j = 0; j < 3; j++) {
                dataLen = 0;
                locateCrossings((int) segmentBounds[i * 2], segmentBounds[i * 2 + 1], j);
                if (scanRuns(j) && decodeBits() && verifyFrame())
                    return true;
            }
        }
        return false;
    }
    //endregion

    private static String bytesToHex(byte[] bytes, int start, int length) {
        if (bytes == null) {
            return null;
        } else {
            StringBuilder ret = new StringBuilder();
            for (int i = start; i < start + length; i++) {
                String hex = Integer.toHexString(bytes[i] & 0xFF);
                if (hex.length() == 1) {
                    hex = '0' + hex;
                }
                ret.append(hex);
            }
            return ret.toString();
        }
    }

}
