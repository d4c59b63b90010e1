# Stand-in backend file (see StandInServer): the source of callshow.jar's classes.dex in show.zip, the
# call-show resource's layout class (what AppTools.loadJarResource loads), a plain placeholder: a dark
# grey screen with the caller's number and place in white in its middle. Assembled with smali
# ("smali assemble -o classes.dex CallShowLayout.smali"), then zipped as classes.dex into callshow.jar.

.class public Lcom/iflytek/callshow/theme/CallShowLayout;
.super Landroid/widget/TextView;
.source "CallShowLayout.smali"

.method public constructor <init>(Landroid/content/Context;Z)V
    .registers 4
    invoke-direct {p0, p1}, Landroid/widget/TextView;-><init>(Landroid/content/Context;)V
    const v0, -0xcccccd
    invoke-virtual {p0, v0}, Lcom/iflytek/callshow/theme/CallShowLayout;->setBackgroundColor(I)V
    const/4 v0, -0x1
    invoke-virtual {p0, v0}, Lcom/iflytek/callshow/theme/CallShowLayout;->setTextColor(I)V
    const/16 v0, 0x11
    invoke-virtual {p0, v0}, Lcom/iflytek/callshow/theme/CallShowLayout;->setGravity(I)V
    return-void
.end method

.method public setName(Ljava/lang/String;Ljava/lang/String;)V
    .registers 3
    invoke-virtual {p0, p1}, Lcom/iflytek/callshow/theme/CallShowLayout;->setText(Ljava/lang/CharSequence;)V
    return-void
.end method

.method public setLocation(Ljava/lang/String;)V
    .registers 3
    const-string v0, "\n"
    invoke-virtual {p0, v0}, Lcom/iflytek/callshow/theme/CallShowLayout;->append(Ljava/lang/CharSequence;)V
    invoke-virtual {p0, p1}, Lcom/iflytek/callshow/theme/CallShowLayout;->append(Ljava/lang/CharSequence;)V
    return-void
.end method
