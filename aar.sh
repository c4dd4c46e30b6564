d=target/aar
for a in androidx.compose.{ui:ui{,-graphics,-text,-unit,-geometry,-util},runtime:runtime{,-saveable},foundation:foundation{,-layout},animation:animation{,-core},material:material-ripple}-android:1.7.7:aar androidx.compose.material3:material3-android:1.3.1:aar androidx.activity:activity{,-compose}:1.9.3:aar androidx.core:core:1.13.1:aar androidx.lifecycle:lifecycle-{runtime-android,viewmodel-android,runtime-compose-android,viewmodel-savedstate}:2.8.7:aar androidx.savedstate:savedstate:1.2.1:aar androidx.arch.core:core-runtime:2.2.0:aar androidx.customview:customview-poolingcontainer:1.0.0:aar androidx.emoji2:emoji2:1.3.0:aar androidx.test:monitor:1.7.2:aar androidx.lifecycle:lifecycle-common-jvm:2.8.7 androidx.arch.core:core-common:2.2.0 androidx.collection:collection-jvm:1.4.5 org.jetbrains.kotlinx:kotlinx-coroutines-{core-jvm,android}:1.8.1; do
  mvn -q dependency:copy -Dartifact=$a -DoutputDirectory=$d
done
for f in $d/*.jar; do unzip -qo $f -d target/classes; done
for f in $d/*.aar; do
  unzip -qo $f -d $d/x
  unzip -qo $d/x/classes.jar -d target/classes
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/x/AndroidManifest.xml)
  install -D $d/x/R.txt target/r/$p/R.txt
done
awk 'FNR==1{if(f)print "}}">f;f=FILENAME;sub(/txt$/,"java",f);split(f,q,"/");t=0;printf "package %s;public class R{class a{",q[3]>f}
$2!=t{t=$2;printf "}public static class %s{",t>f}
{v=$4;n=t" "$3;if($1!="int"){v=$0;sub(/[^{]*/,"",v)}else if(t!="styleable"){if(!(n in I))I[n]=2130706432+c++;v=I[n]}print "public static "$1" "$3"="v";">f}
END{print "}}">f}' target/r/*/R.txt
javac -d target/classes target/r/*/R.java
