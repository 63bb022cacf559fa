/*
 * Stand-in for the closed, licensed POLQA library: a list of jobs, filled from one pair or from a
 * batch file, and the result log written after each job.
 *
 * A batch file holds one pair a line: the reference wav, the test wav and optionally "swb" for
 * super-wideband (narrowband otherwise), separated by commas, semicolons, tabs or spaces. Relative
 * paths are taken from the batch file's folder. The log of a batch is the batch file's path with
 * ".log" in place of ".txt"; the log of a single pair is polqa_results.log beside the test file.
 */
package de.rennorio.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PolqaJobList {
    public PolqaJob[] jobList = new PolqaJob[0];
    public String batchFileName = "";
    private String logFilePath;

    public void fillSingle(String referenceFile, String testFile, boolean superWideband,
            int ituVersion, boolean disableLevelAlignment, boolean disableSrConversion,
            boolean enableHaMode, int repetitions) {
        List<PolqaJob> jobs = new ArrayList<PolqaJob>();
        for (int i = 0; i < repetitions; i++) {
            jobs.add(job(referenceFile, testFile, superWideband, ituVersion,
                    disableLevelAlignment, disableSrConversion, enableHaMode));
        }
        jobList = jobs.toArray(new PolqaJob[0]);
        batchFileName = "";
        logFilePath = new File(new File(testFile).getAbsoluteFile().getParentFile(),
                "polqa_results.log").getPath();
    }

    public void fillBatch(String batchFilePath, int linesToSkip, int repetitions, int ituVersion,
            boolean disableLevelAlignment, boolean disableSrConversion, boolean enableHaMode) {
        File batch = new File(batchFilePath);
        List<PolqaJob> jobs = new ArrayList<PolqaJob>();
        try (BufferedReader in = new BufferedReader(new FileReader(batch))) {
            String line;
            for (int n = 0; (line = in.readLine()) != null; n++) {
                String[] fields = line.trim().split("[,;\\t ]+");
                if (n < linesToSkip || fields.length < 2) {
                    continue;
                }
                boolean swb = fields.length > 2 && fields[2].equalsIgnoreCase("swb");
                for (int i = 0; i < repetitions; i++) {
                    jobs.add(job(resolve(batch, fields[0]), resolve(batch, fields[1]), swb,
                            ituVersion, disableLevelAlignment, disableSrConversion, enableHaMode));
                }
            }
        } catch (IOException e) {
            jobs.clear();
        }
        jobList = jobs.toArray(new PolqaJob[0]);
        batchFileName = batch.getName();
        logFilePath = batchFilePath.replaceFirst("\\.txt$", "") + ".log";
    }

    /** Writes job jobIndex's result as one line of the log; append=false starts a new log. */
    public void logResult(int jobIndex, boolean append) {
        PolqaJob job = jobList[jobIndex];
        try (FileWriter out = new FileWriter(logFilePath, append)) {
            if (!append) {
                out.write("Reference;Test;Result;MOSLQO;AvgDelay;Attenuation\n");
            }
            out.write(String.format(Locale.US, "%s;%s;%d;%.4f;%.3f;%.3f\n",
                    job.input.referenceFilename, job.input.testFilename, job.result.result,
                    job.result.mfMOSLQO, job.result.mfAvgDelay, job.result.mfAttenuation));
        } catch (IOException e) {
            // the log is best effort: the result stays in the job
        }
    }

    private static String resolve(File batch, String name) {
        File f = new File(name);
        return f.isAbsolute() ? name : new File(batch.getAbsoluteFile().getParentFile(), name).getPath();
    }

    private static PolqaJob job(String referenceFile, String testFile, boolean superWideband,
            int ituVersion, boolean disableLevelAlignment, boolean disableSrConversion,
            boolean enableHaMode) {
        PolqaJob job = new PolqaJob();
        job.input.referenceFilename = referenceFile;
        job.input.testFilename = testFile;
        job.input.superWideband = superWideband;
        job.input.ituVersion = ituVersion;
        job.input.disableLevelAlignment = disableLevelAlignment;
        job.input.disableSrConversion = disableSrConversion;
        job.input.enableHaMode = enableHaMode;
        return job;
    }
}
