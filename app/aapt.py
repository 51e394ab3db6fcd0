#!/usr/bin/env python3
"""Links the app's resources with every unpacked AAR's res/ through Debian's aapt: writes R.java for the
app, the base library and each library package, the resource file Robolectric loads, and
com/android/tools/test_config.properties that points Robolectric at them.
Usage: aapt.py MAIN_DIR AAR_DIR TARGET_DIR FRAMEWORK_RES_APK"""
import os, re, subprocess, sys

main, aars, target, framework = sys.argv[1:5]
packages = ["com.telvoto.baselibrary"]
res_dirs = ["-S", os.path.join(main, "res")]
for name in sorted(os.listdir(aars)):
    res = os.path.join(aars, name, "res")
    manifest = open(os.path.join(aars, name, "AndroidManifest.xml"), encoding="utf-8").read()
    packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    if os.path.isdir(res):
        res_dirs += ["-S", res]
gen = os.path.join(target, "generated-sources", "r")
apk = os.path.join(target, "resources.ap_")
os.makedirs(gen, exist_ok=True)
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
       "-M", os.path.join(main, "AndroidManifest.xml"), *res_dirs, "-I", framework, "-J", gen,
       "--extra-packages", ":".join(sorted(set(packages))), "-F", apk]
assets = os.path.join(main, "assets")
if os.path.isdir(assets):
    cmd[cmd.index("-I"):cmd.index("-I")] = ["-A", assets]
subprocess.run(cmd, check=True)
config = os.path.join(target, "test-classes", "com", "android", "tools")
os.makedirs(config, exist_ok=True)
with open(os.path.join(config, "test_config.properties"), "w") as f:
    f.write("android_merged_manifest=%s\n" % os.path.join(main, "AndroidManifest.xml"))
    f.write("android_resource_apk=%s\n" % apk)
    f.write("android_custom_package=com.telvoto.ccmtv.teachingaids\n")
    if os.path.isdir(assets):
        f.write("android_merged_assets=%s\n" % assets)
